package search

/** One search result: the item's id and its name. */
data class SearchResult(val id: String?, val displayName: String?)
