package widget

import android.graphics.Typeface
import android.widget.TextView

/** The typeface a text input keeps: its own, or the default one. */
fun TextView.fontFor(): Typeface = typeface ?: Typeface.DEFAULT
