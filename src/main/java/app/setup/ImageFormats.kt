package app.setup

/** Whether the app's image pipeline shows a preview in this format: the types ImageTypeFileProvider tells apart. */
fun isSupportedFormat(format: String): Boolean = format.lowercase() in setOf("gif", "jpg", "jpeg", "png", "webp")
