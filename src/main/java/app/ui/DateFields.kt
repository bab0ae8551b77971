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
        try {
            calendar.timeInMillis = displayDateFormat.parseMillis(text.toString())
        } catch (e: IllegalArgumentException) {
            // No date yet: the picker starts on today.
        }
        val year = calendar.get(Calendar.YEAR)
        DatePickerDialog(context, DateSetListener(calendar, false, year, this), year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/** A stored date (with or without a time) of the server in the form a date field shows; other text stays as it is. */
fun String.formatToApiDate(): String = try {
    displayDateFormat.print(ISODateTimeFormat.dateTimeParser().parseDateTime(this))
} catch (e: IllegalArgumentException) {
    this
}
