package app.news

/** The item whose comments a paged comment list shows, as the comment paging parts name it. */
typealias CommentParent = CommentItemState
