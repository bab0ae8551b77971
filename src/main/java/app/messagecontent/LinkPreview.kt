/*
 * Content block holding a single URL string, which is never null.
 */
package app.messagecontent

data class LinkPreview(
    val url: String,
) : ContentBlock()
