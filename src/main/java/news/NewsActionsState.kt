package news

/** Which of the news screen's header actions are hidden. */
data class NewsActionsState(val searchHidden: Boolean, val newsHidden: Boolean)
