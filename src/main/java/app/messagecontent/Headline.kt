/*
 * Heading block whose text is exposed through TextProvider.
 */
package app.messagecontent

data class Headline(
    override val text: String
) : ContentBlock(), TextProvider
