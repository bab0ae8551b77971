package model

/** A conversation row, known by its id. */
data class Conversation(val id: String)
