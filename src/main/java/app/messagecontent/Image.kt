/*
 * Image block holding a source string and a caption, either of which may be null.
 */
package app.messagecontent

data class Image(
    val source: String?,
    val caption: String?
) : ContentBlock()
