package app.setup

import android.text.SpannableString
import text.SpanSpec

/** [text] with [part] (its first occurrence) carrying the span [style] sets on a new SpanSpec; unchanged when [part] is absent or no span is set. */
fun makeClickable(text: SpannableString, part: String, style: (Any?) -> Any?): SpannableString {
    val start = text.indexOf(part)
    if (start < 0 || part.isEmpty()) return text
    val spec = SpanSpec()
    style(spec)
    spec.span?.let { text.setSpan(it, start, start + part.length, spec.flags) }
    return text
}
