package message

/** Quoted text for a reply: each further line of the quote gets the quote mark too. */
object QuoteFormatter {
    fun format(text: String): String = text.trim().replace("\n", "\n> ")
}
