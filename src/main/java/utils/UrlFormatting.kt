package utils

/**
 * A protocol-relative address ("//host/path") with https in front; anything else as it is (server
 * paths are made absolute by the image loader's resolver).
 */
fun String.toAbsoluteUrl(): String = if (startsWith("//")) "https:$this" else this
