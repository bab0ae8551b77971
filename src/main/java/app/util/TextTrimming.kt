package app.util

/** This text without the blank lines and spaces the renderer leaves at its ends. */
fun CharSequence.trimWhitespace(): CharSequence = trim()
