package app.contactdetails

/**
 * How a profile field's value is entered and opened; the server names it, unknown names read as [TEXT].
 * The screen branches on the order: a toggle (0), multi-line texts (1, 2), dates (3 without, 4 with a
 * time), a choice (5), then a link, an e-mail address and a phone number (6-8), which a tap opens.
 */
enum class FieldType {
    CHECKBOX,
    TEXT,
    TEXTAREA,
    DATE,
    DATETIME,
    OPTIONS,
    LINK,
    EMAIL,
    PHONE,
}
