/*
 * Formats the current instant in UTC with the given pattern, building a new US-locale formatter on
 * every call.
 */
package app.dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormat {
    /** Now, in UTC, in [pattern]. */
    fun formatCurrentUtc(pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}
