package app

import android.text.Editable
import android.text.Spanned
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.EmphasisSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.editor.AbstractEditHandler
import io.noties.markwon.editor.MarkwonEditorUtils
import io.noties.markwon.editor.PersistedSpans

/**
 * An edit handler of the chat input's markdown editor: while the text is typed it styles one kind of
 * markdown span with its delimiters (0 emphasis, 1 strong emphasis, otherwise inline code in the editor's markwon theme).
 */
class MarkdownEntry(private val kind: Int) : AbstractEditHandler<Any>() {
    private var theme: MarkwonTheme? = null

    override fun init(markwon: Markwon) {
        theme = markwon.configuration().theme()
    }

    /** The span type the editor keys its handlers by. */
    fun key(): Class<*> = markdownSpanType()

    @Suppress("UNCHECKED_CAST")
    override fun markdownSpanType(): Class<Any> = when (kind) {
        0 -> EmphasisSpan::class.java
        1 -> StrongEmphasisSpan::class.java
        else -> CodeSpan::class.java
    } as Class<Any>

    override fun configurePersistedSpans(builder: PersistedSpans.Builder) {
        when (kind) {
            0 -> builder.persistSpan(EmphasisSpan::class.java) { EmphasisSpan() }
            1 -> builder.persistSpan(StrongEmphasisSpan::class.java) { StrongEmphasisSpan() }
            else -> builder.persistSpan(CodeSpan::class.java) { CodeSpan(theme!!) }
        }
    }

    override fun handleMarkdownSpan(
        persistedSpans: PersistedSpans, editable: Editable, input: String, span: Any, spanStart: Int, spanTextLength: Int,
    ) {
        val match = when (kind) {
            0 -> MarkwonEditorUtils.findDelimited(input, spanStart, "*", "_")
            1 -> MarkwonEditorUtils.findDelimited(input, spanStart, "**", "__")
            else -> MarkwonEditorUtils.findDelimited(input, spanStart, "`")
        } ?: return
        editable.setSpan(persistedSpans.get(markdownSpanType()), match.start(), match.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
