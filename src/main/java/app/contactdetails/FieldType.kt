package app.contactdetails

/** How a profile field's value is entered and opened; the server names it, unknown names read as [TEXT]. */
enum class FieldType {
    TEXT,
    EMAIL,
    PHONE,
}
