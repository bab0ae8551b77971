package app.model

/** A time range ([start] to [end]) of the profile [profileId]. */
data class RangeItem(val start: Long, val end: Long, val profileId: String?) {
    companion object
}
