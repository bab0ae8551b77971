/*
 * Content block holding one string, without implementing TextProvider.
 */
package app.messagecontent

data class Text(
    val text: String
) : ContentBlock()
