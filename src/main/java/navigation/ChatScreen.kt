package navigation

/** Screens the Navigator opens by value. */
sealed class ChatScreen {
    /** The player for the video at [url]. */
    data class VideoActivityScreen(val url: String?) : ChatScreen()
}
