package util

import android.net.Uri

/** The host of this URL; empty when it has none. */
fun String.extractHost(): String = Uri.parse(this).host.orEmpty()
