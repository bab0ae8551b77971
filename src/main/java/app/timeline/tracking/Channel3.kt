package app.timeline.tracking

/** One installed plugin, a row of `plugins`; the manifest is kept as its JSON object. */
data class Channel3(
    @JvmField val id: String?,
    @JvmField val manifest: Map<String, Any?>?,
    @JvmField val enabled: Boolean,
    @JvmField val restricted: Boolean,
)
