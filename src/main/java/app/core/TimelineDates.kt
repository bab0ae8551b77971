package app.core

import android.content.res.Resources
import android.text.format.DateUtils
import java.util.Locale

/** [date] (ISO, as the server sends it) relative to now, e.g. "3 hours ago"; the text itself when it is no date. */
@Suppress("UNUSED_PARAMETER")
fun formatRelativeDate(date: String, resources: Resources): CharSequence =
    DateFormatHolder.parse(date)?.let { DateUtils.getRelativeTimeSpanString(it.time) } ?: date

/**
 * An event's dates (ISO): the start day, with its time unless [allDay], or "start day - end day"
 * when the event ends on another day; empty without a readable start.
 */
fun formatDateRange(start: String, end: String, locale: Locale, allDay: Boolean): String {
    val startDay = DateFormatHolder.formatDate(start, locale) ?: return ""
    val endDay = DateFormatHolder.formatDate(end, locale)
    if (endDay != null && endDay != startDay) return "$startDay - $endDay"
    return if (allDay) startDay else startDay + DateFormatHolder.formatTime(start, locale)?.let { " · $it" }.orEmpty()
}
