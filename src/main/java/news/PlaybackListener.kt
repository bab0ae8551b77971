package news

/** Told by the playback service whether the article audio may be paused and played (both false after an error). */
interface PlaybackListener {
    fun updatePermissions(canPause: Boolean, canPlay: Boolean)
}
