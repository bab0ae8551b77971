/*
 * Heading block shaped like Headline, also exposing its text through TextProvider.
 */
package app.messagecontent

data class Headline2(
    override val text: String
) : ContentBlock(), TextProvider
