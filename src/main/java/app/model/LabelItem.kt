package app.model

/** A label and its value. */
data class LabelItem(val label: String, val value: String)
