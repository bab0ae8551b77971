/*
 * Turns the URL spans already in a TextView's text into click spans for a UrlOpener, then checks
 * where each touch lands: a touch on a link goes to LinkMovementMethod, and a lift anywhere else
 * clicks the root view.
 */
package viewutils

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.attachments.UrlOpener

/**
 * Makes the links of the text already set tappable: a tap on one goes to [urlOpener] with its
 * address, a tap elsewhere on the text clicks [root]. [linkColor], when given, colours the links.
 */
@SuppressLint("ClickableViewAccessibility")
fun TextView.linkify(linkColor: Int?, urlOpener: UrlOpener, root: View) {
    val spannable = SpannableString(text)
    // Each span's range is read before removeSpan, because a span that has been detached reports
    // -1.
    for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = urlOpener.openUrl(span.url)
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    linkColor?.let { setLinkTextColor(it) }
    // SPANNABLE keeps the text a Spannable, which the casts in the touch listener rely on.
    setText(spannable, TextView.BufferType.SPANNABLE)
    setOnTouchListener { view, event ->
        val textView = view as TextView
        // Before layout there is nothing to test the touch against, so false leaves the event to
        // the view.
        val layout = textView.layout ?: return@setOnTouchListener false
        // Moves the touch point into layout space: a y of 50 with 10 px of top padding and no
        // scroll becomes layout y 40.
        val line = layout.getLineForVertical(event.y.toInt() - textView.totalPaddingTop + textView.scrollY)
        val offset = layout.getOffsetForHorizontal(line, event.x - textView.totalPaddingLeft + textView.scrollX)
        val links = (textView.text as Spannable).getSpans(offset, offset, ClickableSpan::class.java)
        when {
            links.isNotEmpty() -> LinkMovementMethod.getInstance().onTouchEvent(textView, textView.text as Spannable, event)
            event.action == MotionEvent.ACTION_UP -> root.performClick()
            else -> true
        }
    }
}
