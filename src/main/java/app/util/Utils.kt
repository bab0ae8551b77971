package app.util

import java.net.URI

object Utils {

    /** The host of [url] (`x.example` in `https://x.example/home`). */
    @JvmStatic
    fun getDomain(url: String?): String? = url?.let { URI(it).host }
}
