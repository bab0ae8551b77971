package app.core

import androidx.core.text.HtmlCompat

/** [text] (HTML as the server sends it) as styled text. */
fun parseText(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
