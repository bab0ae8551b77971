package widget

/** What a list view shows: its progress while loading, its items, or its empty view. */
enum class ContentState { LOADING, NORMAL, EMPTY_STATE }
