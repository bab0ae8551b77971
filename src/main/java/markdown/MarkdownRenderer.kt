package markdown

import android.text.Spanned
import io.noties.markwon.Markwon

/** Turns the backend's markdown texts into styled text for the views. */
open class MarkdownRenderer(val markwon: Markwon) {

    fun render(markdown: String): Spanned = markwon.toMarkdown(markdown)

    fun toMarkdown(markdown: String): Spanned = markwon.toMarkdown(markdown)
}
