/*
 * Runs a MarkwonEditor with three edit handlers from the app over a sample holding emphasis,
 * strong emphasis and a block quote, and checks the spans the handlers leave on the text.
 */
package app

import android.content.Context
import android.text.SpannableStringBuilder
import androidx.test.core.app.ApplicationProvider
import io.noties.markwon.Markwon
import io.noties.markwon.core.spans.BlockQuoteSpan
import io.noties.markwon.core.spans.EmphasisSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.editor.MarkwonEditor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkdownEntryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theEditorStylesEachKindOfSpanAsItIsTyped() {
        val editor = MarkwonEditor.builder(Markwon.create(context))
            .useEditHandler(MarkdownEntry(0))
            .useEditHandler(MarkdownEntry(1))
            .useEditHandler(ThemedMarkdownEntry(context, 1))
            .build()
        val text = SpannableStringBuilder("*a* and **b**\n\n> quote")
        // process puts its spans on the given builder itself, so the checks below read them from
        // text.
        editor.process(text)

        val emphasis = text.getSpans(0, text.length, EmphasisSpan::class.java).single()
        // The span covers the delimiters as well as the letter, and single() fails if the handlers
        // left no emphasis span or more than one.
        assertEquals("*a*", text.substring(text.getSpanStart(emphasis), text.getSpanEnd(emphasis)))
        val strong = text.getSpans(0, text.length, StrongEmphasisSpan::class.java).single()
        assertEquals("**b**", text.substring(text.getSpanStart(strong), text.getSpanEnd(strong)))
        assertEquals(1, text.getSpans(0, text.length, BlockQuoteSpan::class.java).size)
    }
}
