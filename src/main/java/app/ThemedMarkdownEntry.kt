package app

import android.content.Context
import android.text.Editable
import android.text.Spanned
import io.noties.markwon.LinkResolverDef
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.BlockQuoteSpan
import io.noties.markwon.core.spans.CodeBlockSpan
import io.noties.markwon.core.spans.LinkSpan
import io.noties.markwon.editor.AbstractEditHandler
import io.noties.markwon.editor.PersistedSpans

/**
 * An edit handler of the chat input's markdown editor for the spans drawn with a markwon theme
 * (0 code block, 1 block quote, otherwise link); [themeOrContext] is the theme, or a context to make one from.
 */
class ThemedMarkdownEntry(themeOrContext: Any, private val kind: Int) : AbstractEditHandler<Any>() {
    private val theme: MarkwonTheme = themeOrContext as? MarkwonTheme ?: MarkwonTheme.create(themeOrContext as Context)

    /** The span type the editor keys its handlers by. */
    fun key(): Class<*> = markdownSpanType()

    @Suppress("UNCHECKED_CAST")
    override fun markdownSpanType(): Class<Any> = when (kind) {
        0 -> CodeBlockSpan::class.java
        1 -> BlockQuoteSpan::class.java
        else -> LinkSpan::class.java
    } as Class<Any>

    override fun configurePersistedSpans(builder: PersistedSpans.Builder) {
        when (kind) {
            0 -> builder.persistSpan(CodeBlockSpan::class.java) { CodeBlockSpan(theme) }
            1 -> builder.persistSpan(BlockQuoteSpan::class.java) { BlockQuoteSpan(theme) }
            else -> builder.persistSpan(LinkSpan::class.java) { LinkSpan(theme, "", LinkResolverDef()) }
        }
    }

    override fun handleMarkdownSpan(
        persistedSpans: PersistedSpans, editable: Editable, input: String, span: Any, spanStart: Int, spanTextLength: Int,
    ) {
        editable.setSpan(persistedSpans.get(markdownSpanType()), spanStart, spanStart + spanTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
