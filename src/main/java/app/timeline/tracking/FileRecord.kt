package app.timeline.tracking

/** The thumbnail of one video, one row of `video_preview_data`. */
data class FileRecord(
    @JvmField val id: String?,
    @JvmField val thumbnailUrl: String?,
)
