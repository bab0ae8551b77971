package com.quaranix.messenger.android.feature.apps.wikis

import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import domain.CommentTarget

/** The wiki app an article belongs to: its id, its sender and whether it is active. */
data class AppData(val id: String, val senderId: String, val status: Boolean)

/** The community as stored on the device. */
typealias LocalCommunity = Community

/** The wiki article screen's title: hidden without the app, loading, then the comment target of the article. */
sealed class ArticleTitleState {
    object Loading : ArticleTitleState()
    object HiddenError : ArticleTitleState()
    data class Success(val target: CommentTarget) : ArticleTitleState()
}

/** The wiki article screen's content. */
sealed class WikiArticleDetailState {
    object Loading : WikiArticleDetailState()
    object HiddenError : WikiArticleDetailState()
    data class Success(
        val appId: String,
        val senderId: String,
        val articleId: String,
        val commentCount: Int,
        val status: Boolean,
        val allComments: List<Any>,
        val article: WikiArticle?,
    ) : WikiArticleDetailState()
}

/** What the wiki article screen shows beside the content. */
class WikiArticleDetailViewData {
    /** The article's author: name and avatar, null until an article is loaded. */
    data class AuthorState(val authorName: String? = null, val authorUrl: String? = null)
}

/** Whether the article's comments are shown. */
class WikiCommentsState

/** Requests of the article screen still waiting for an answer. */
class PendingRequests
