package model

/** One entry of an entry list; [id] identifies it. */
data class Entry(val id: String?)
