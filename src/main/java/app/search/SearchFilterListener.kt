package app.search

/** The search activity as host of the results and filter screens. */
interface SearchFilterListener : ParticipationSheet
