package time

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** Renders times for the chat. */
class TimeRenderer {
    /** The day of [date] in the default locale's medium date form. */
    fun renderDate(date: DateTime): String = DateTimeFormat.mediumDate().print(date)
}
