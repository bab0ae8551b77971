package model

/** A conversation row, known by its id, with its [name] where known. */
data class Conversation(val id: String, val name: String? = null)
