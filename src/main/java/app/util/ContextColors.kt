package app.util

import android.content.Context
import androidx.core.content.ContextCompat

/** The colour of the resource [color] in this context's theme. */
fun Context.getContextColor(color: Int): Int = ContextCompat.getColor(this, color)
