package app.core

/** True only for a non-null true. */
fun Boolean?.isNotNullAndTrue(): Boolean = this == true
