package reminder

import org.joda.time.DateTime

/** Calendar rules of the feedback reminder. */
class FeedbackReminderLogic {

    /** True when [date] falls on [dayOfMonth].[monthOfYear], a day without reminders. */
    fun isDayOff(date: DateTime, dayOfMonth: Int, monthOfYear: Int): Boolean =
        date.dayOfMonth == dayOfMonth && date.monthOfYear == monthOfYear
}
