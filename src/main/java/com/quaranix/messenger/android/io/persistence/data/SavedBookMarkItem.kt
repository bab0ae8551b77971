package com.quaranix.messenger.android.io.persistence.data

import app.timeline.tracking.Event
import app.timeline.tracking.TimelineItem
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse

/**
 * A saved bookmark (table bookmarkItems): what it points at ([targetType], [targetId]), how it opens
 * ([type], [url], [contentUrl]) and the saved item's [data]; [wasDeleted] once the user removed it.
 */
data class SavedBookMarkItem(
    val id: String,
    val targetType: String? = null,
    val targetId: String? = null,
    val type: TimelineItemType? = null,
    val url: String? = null,
    val contentUrl: String? = null,
    val data: TimelineData? = null,
    val wasDeleted: Boolean = false,
    // The rest of the saved item, as its row shows it
    /** Who wrote the saved item. */
    val author: SenderItemResponse? = null,
    val event: Event? = null,
    /** The share that brought the saved item. */
    val sharedTarget: TimelineItem? = null,
    /** A saved story: highlighted, and seen by the user. */
    val highlighted: Boolean? = null,
    val seen: Boolean? = null,
    /** A saved action post's title, text and button label. */
    val actionTitle: String? = null,
    val actionText: String? = null,
    val actionButtonText: String? = null,
    val attachments: List<Attachment>? = null,
    val linkPreviews: List<LinkPreviewResponse>? = null,
    /** The embedded contents (videos) of the saved item: the server's videoPreviews. */
    val files: List<VideoPreviewResponse>? = null,
) {
    val articleData: TimelinePage? get() = data?.article
    val page: TimelinePage? get() = data?.page
    /** The linked address ([TimelineData.url]) a survey-like bookmark opens. */
    val linkPage: TimelineData? get() = data

    val article: TimelinePage? get() = articleData
    /** A community's card, for a bookmark without a page. */
    val fallbackPage: TimelinePage? get() = data?.workspace ?: data?.community
    /** The saved item's text: its message, else its text. */
    val text: String get() = data?.message ?: data?.text.orEmpty()
}
