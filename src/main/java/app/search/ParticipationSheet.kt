package app.search

/** A host the search screens' fragments talk back to (the search activity). */
interface ParticipationSheet
