package app.contactdetails

/** One profile section (e.g. "contact") with its translated title and its fields. */
data class SectionItem(val key: String, val title: String, val fields: List<FieldValue>) {
    /** The section's key, as the screen names it. */
    val id: String get() = key
}
