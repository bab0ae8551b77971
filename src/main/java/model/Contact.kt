package model

/** A contact, known by its id. */
data class Contact(val id: String)
