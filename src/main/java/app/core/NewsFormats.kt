package app.core

import android.content.Context
import java.text.DateFormat
import java.util.Date

/** [date] (epoch ms) as a row shows it: the medium date of the user's locale. */
fun formatDate(date: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(date))

/** [dp] in pixels: the one rule of [app.core.dpToPx] (the screen's density); the first commit's callers pass a context. */
@Suppress("UNUSED_PARAMETER")
fun dpToPx(context: Context, dp: Int): Int = dpToPx(dp)
