package util

import app.util.Utils

/** The host of this URL; empty when it has none (the one rule of [Utils.getDomain]). */
fun String.extractHost(): String = Utils.getDomain(this)
