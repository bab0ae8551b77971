package app.attachments

/** Opens a link tapped in a message, post, comment or widget; screens and view holders implement it. */
interface UrlOpener {
    fun openUrl(url: String) = onUrlClick(url)

    /** What screens that take the link as a click implement instead of [openUrl]. */
    fun onUrlClick(url: String) = Unit
}
