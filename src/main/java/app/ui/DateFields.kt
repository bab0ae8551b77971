package app.ui

import android.app.DatePickerDialog
import android.text.InputType
import android.widget.EditText
import app.setup.DateSetListener
import java.util.Calendar
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/** Profile dates as the server stores them. */
val apiDateFormat: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

/** Profile dates with a time as the server stores them. */
val apiDateTimeFormat: DateTimeFormatter = ISODateTimeFormat.dateTime()

/** Profile dates as the user reads and types them. */
val displayDateFormat: DateTimeFormatter = DateTimeFormat.mediumDate()

/** Profile dates with a time as the user reads and types them. */
val displayDateTimeFormat: DateTimeFormatter = DateTimeFormat.mediumDateTime()

/**
 * Makes this input a date field ([withTime]: a date with its time); its value is read back as a date. A tap opens a
 * date picker on the field's date (else today), and the picked date shows in the field.
 */
fun EditText.zipFields(withTime: Boolean) {
    inputType = InputType.TYPE_CLASS_DATETIME
    hint = if (withTime) DateTimeFormat.patternForStyle("MM", textLocale) else DateTimeFormat.patternForStyle("M-", textLocale)
    isFocusable = false
    setOnClickListener {
        val calendar = Calendar.getInstance()
        // A date, else a date with its time; no date yet: the picker starts on today.
        for (format in listOf(displayDateFormat, displayDateTimeFormat)) {
            try {
                calendar.timeInMillis = format.parseMillis(text.toString())
                break
            } catch (e: IllegalArgumentException) {
            }
        }
        val year = calendar.get(Calendar.YEAR)
        DatePickerDialog(context, DateSetListener(calendar, false, year, this), year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/**
 * A stored date of the server in the form a date field shows, a date with a time (an ISO text with "T") with its time, as
 * the profile's save reads it back; other text stays as it is.
 */
fun String.formatToApiDate(): String = try {
    (if (contains('T')) displayDateTimeFormat else displayDateFormat).print(ISODateTimeFormat.dateTimeParser().parseDateTime(this))
} catch (e: IllegalArgumentException) {
    this
}
