package app.query

/** An element [NotInstanceOfFilter] leaves out. */
open class KudosCreateClick : AuthorClick
