package com.quaranix.messenger.android.io.persistence.data

/** The wiki article a wiki widget shows, with its author. */
data class WikiArticleWidget(
    @JvmField val id: String,
    @JvmField val title: String?,
    @JvmField val url: String?,
    @JvmField val modified: Long?,
    @JvmField val senderId: String?,
    @JvmField val senderName: String?,
    @JvmField val senderProfileUrl: String?,
)
