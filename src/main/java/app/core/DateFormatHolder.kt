package app.core

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates from the server (ISO 8601; without an offset they are UTC, as the app sends them) shown in the
 * device's time zone, and dp sizes in pixels.
 */
object DateFormatHolder {

    private val isoPatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
    )

    /** The instant [date] names, or null when it is missing or not an ISO date-time. */
    @JvmStatic
    fun parse(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        for (pattern in isoPatterns) {
            val format = SimpleDateFormat(pattern, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
                isLenient = false
            }
            try {
                return format.parse(date) ?: continue
            } catch (e: ParseException) {
                continue
            }
        }
        return null
    }

    /** [date] (epoch ms) as the server takes it: ISO 8601 in UTC. */
    @JvmStatic
    fun formatDate(date: Long): String =
        SimpleDateFormat(isoPatterns[0], Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(date))

    private fun format(date: String?, format: DateFormat): String? =
        parse(date)?.let { format.apply { timeZone = TimeZone.getDefault() }.format(it) }

    @JvmStatic
    fun formatDate(date: String?, locale: Locale): String? =
        format(date, DateFormat.getDateInstance(DateFormat.MEDIUM, locale))

    @JvmStatic
    fun formatDate(date: String?, pattern: String, locale: Locale): String? =
        format(date, SimpleDateFormat(pattern, locale))

    @JvmStatic
    fun formatTime(date: String?, locale: Locale): String? =
        format(date, DateFormat.getTimeInstance(DateFormat.SHORT, locale))

    /** The local calendar day of [date]; two dates on the same day have the same key. */
    @JvmStatic
    fun dayKey(date: String?, locale: Locale): String? = formatDate(date, "yyyy-MM-dd", locale)

    @JvmStatic
    fun dpToPx(dp: Int): Int = app.core.dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Int): Int = app.core.dpToPx(dp)

    /** The language of the app's first configured locale, e.g. "en". */
    @JvmStatic
    fun getLanguageCode(resources: Resources): String =
        (ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault()).language
}
