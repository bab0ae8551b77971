package mentions

object MentionParser {
    // A dot belongs to the slug only between its parts: the full stop after "@slug." ends the sentence.
    private val MENTION = Regex("@([\\w-]+(?:\\.[\\w-]+)*)")

    /** The slugs of the users [text] mentions ("@slug"), in order of appearance. */
    fun extractSlugs(text: String): List<String> = MENTION.findAll(text).map { it.groupValues[1] }.toList()
}
