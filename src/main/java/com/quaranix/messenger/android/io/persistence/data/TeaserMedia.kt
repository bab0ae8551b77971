package com.quaranix.messenger.android.io.persistence.data

/** A teaser image or video of a message's content, with what the content view reads of it. */
data class TeaserMedia(
    val type: TeaserMediaType,
    val url: String? = null,
    val dimension: Dimension? = null,
    val focalPoint: FocalPoint? = null,
    val thumbnail: Thumbnail? = null,
) {
    /** [type] is the wire string. */
    enum class TeaserMediaType(val type: String) {
        IMAGE("IMAGE"),
        VIDEO("VIDEO"),
    }

    data class Dimension(val width: Double, val height: Double)

    /** x and y run from -1 to 1. */
    data class FocalPoint(val x: Double, val y: Double)

    data class Thumbnail(val url: String? = null)
}
