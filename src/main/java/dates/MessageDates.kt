package dates

import app.timeline.tracking.Message
import org.joda.time.LocalDate

/** Calendar comparisons of messages, in the device's time zone. */
object MessageDates {
    fun isDifferentDay(first: Message, second: Message): Boolean = LocalDate(first.created) != LocalDate(second.created)
}
