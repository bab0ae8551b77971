package utils

import app.setup.fadeIn

/**
 * A protocol-relative address ("//host/path") with https in front; anything else as it is (server
 * paths are made absolute by the image loader's resolver).
 */
fun String.toAbsoluteUrl(): String = if (startsWith("//")) "https:$this" else this

/** Fades this view in over [duration] ms. */
fun android.view.View.animateIn(duration: Long) = fadeIn(duration)
