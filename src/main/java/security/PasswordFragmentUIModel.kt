package security

/** The password screen's translated button texts: the app lock options and the app reset. */
data class PasswordFragmentUIModel(val optionsButtonText: String, val resetButtonText: String)
