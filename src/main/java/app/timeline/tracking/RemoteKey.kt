package app.timeline.tracking

/** Paging keys of one event list, stored in `eventRemoteKeys` (columns id, prevPage, nextPage). */
data class RemoteKey(
    @JvmField val eventId: String?,
    @JvmField val prevKey: Int?,
    @JvmField val nextKey: Int?,
)
