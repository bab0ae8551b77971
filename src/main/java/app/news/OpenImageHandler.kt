package app.news

/** Opens an image shown in a post, comment or attachment preview in the image viewer. */
interface OpenImageHandler {

    fun openImage(url: String, fileName: String?)

    /** Opens media of [type] (an image) at [url]; nothing to open without a url. */
    fun openMedia(url: String?, type: String) {
        if (url != null) openImage(url, null)
    }
}
