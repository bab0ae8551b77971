package imagecache

/** Makes an image url the backend serves absolute; null when it cannot. */
fun interface UrlResolver {
    fun resolveUrl(url: String): String?
}
