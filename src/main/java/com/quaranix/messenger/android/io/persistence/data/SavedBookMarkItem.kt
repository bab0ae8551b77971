package com.quaranix.messenger.android.io.persistence.data

import com.quaranix.messenger.android.io.model.receive.TimelineItemType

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
) {
    val articleData: TimelinePage? get() = data?.article
    val page: TimelinePage? get() = data?.page
    /** The linked address ([TimelineData.url]) a survey-like bookmark opens. */
    val linkPage: TimelineData? get() = data
}
