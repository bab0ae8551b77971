package app.contacts

/** What a paged contact list shows: a spinner while loading, the empty view, or the filled list. */
enum class PagedListState { LOADING, EMPTY, FILLED }
