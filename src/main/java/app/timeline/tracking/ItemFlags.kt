package app.timeline.tracking

/** A timeline item's permissions, one row of `permissions`. */
data class ItemFlags(
    @JvmField val id: String?,
    @JvmField val edit: Boolean,
    @JvmField val like: Boolean,
    @JvmField val share: Boolean,
    @JvmField val comment: Boolean,
    @JvmField val delete: Boolean?,
    @JvmField val actAsSender: Boolean?,
    @JvmField val accessOriginalAuthor: Boolean?,
    @JvmField val sticky: Boolean?,
) {
    // The names the details screen reads
    val liked: Boolean get() = like
    val shared: Boolean get() = share
}
