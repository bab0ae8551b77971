package com.quaranix.messenger.android.io.model.receive

/** One file of a media album widget; preview marks the images shown in the album's preview. */
data class WidgetMediaFileResponse(
    @JvmField val id: String,
    @JvmField val name: String? = null,
    @JvmField val contentType: String = "",
    @JvmField val senderId: String? = null,
    @JvmField val preview: Boolean = false,
)
