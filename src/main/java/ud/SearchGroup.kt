package ud

/** The kinds of result the search screen groups its results by. */
enum class SearchResultType { PEOPLE, PAGES, COMMUNITIES, EVENTS, POSTS, BLOGS, WIKIS, FILES }

/** The results of one [type]: [total] found on the server, [foundItems] the ones loaded. */
data class SearchGroup(val type: SearchResultType, val total: Int, val foundItems: List<Any?>?)

/** The heading row of one group of results: its title text, its total and its type. */
data class SearchSection(val title: Int, val total: Int, val type: SearchResultType)
