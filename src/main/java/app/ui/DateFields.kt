package app.ui

import android.text.InputType
import android.widget.EditText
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

/** Makes this input a date field ([withTime]: a date with its time); its value is read back as a date. */
fun EditText.zipFields(withTime: Boolean) {
    inputType = InputType.TYPE_CLASS_DATETIME
    hint = if (withTime) DateTimeFormat.patternForStyle("MM", textLocale) else DateTimeFormat.patternForStyle("M-", textLocale)
}

/** A stored date (with or without a time) in the server's date form; other text stays as it is. */
fun String.formatToApiDate(): String = try {
    apiDateFormat.print(ISODateTimeFormat.dateTimeParser().parseDateTime(this))
} catch (e: IllegalArgumentException) {
    this
}
