/*
 * Video content block holding a single URL string, which is never null.
 */
package app.messagecontent

data class Video(
    val url: String,
) : ContentBlock()
