package app.messagecontent

/**
 * The text of a block that has one, read the same way for every headline level.
 */
interface TextProvider {
    val text: String
}
