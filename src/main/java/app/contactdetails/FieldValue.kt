package app.contactdetails

/** One profile field of a contact as the details screen shows it. */
data class FieldValue(
    val key: String,
    val label: String,
    val value: String,
    val icon: Int?,
    val fieldType: FieldType,
    val visible: Boolean,
    val required: Boolean,
    val options: Map<String, String>?,
) {
    /** The field's key, as the screen names it. */
    val id: String get() = key

    /** How the value is entered. */
    val type: FieldType get() = fieldType

    /** A choice's stored key (the value the server keeps for it). */
    val valueKey: String get() = value
}
