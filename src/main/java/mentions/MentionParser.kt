package mentions

object MentionParser {
    private val MENTION = Regex("@([\\w.-]+)")

    /** The slugs of the users [text] mentions ("@slug"), in order of appearance. */
    fun extractSlugs(text: String): List<String> = MENTION.findAll(text).map { it.groupValues[1] }.toList()
}
