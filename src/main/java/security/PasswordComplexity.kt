package security

/** How strong the app-lock password must be: LOW and MEDIUM are PINs, HIGH a password. */
enum class PasswordComplexity { LOW, MEDIUM, HIGH }
