package dialog

/** The texts of a confirmation dialog. */
data class ShareData(
    val title: String,
    val message: String,
    val positiveButton: String,
    val negativeButton: String,
)
