package app.core

import android.content.Context
import java.text.DateFormat
import java.util.Date

/** [date] (epoch ms) as a row shows it: the medium date of the user's locale. */
fun formatDate(date: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(date))

/** [dp] in pixels of [context]'s screen. */
fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()
