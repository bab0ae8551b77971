package app.util

import java.net.URI

object Utils {
    /** The host part of [link] ("" when it has none). */
    @JvmStatic
    fun getDomain(link: String): String = URI(link).host.orEmpty()
}
