package app.setup

import android.view.View
import com.quaranix.winside.engage.android.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Shared pieces of the chat inputs. */
object ChatBoxUtils {
    /**
     * A picked date as the user reads it, written by the very form the profile's date fields are read back with
     * (app.ui.displayDateFormat: the current locale, ASCII digits), so Arabic or Persian digits never reach the save.
     */
    @JvmField
    val dateWithYear: DateFormat = object : SimpleDateFormat() {
        override fun format(date: java.util.Date, to: StringBuffer, pos: java.text.FieldPosition): StringBuffer =
            to.append(app.ui.displayDateFormat.print(date.time))
    }

    /** A picked day and month alone, as the user reads them. */
    @JvmField
    val dateWithoutYear: DateFormat = SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd"))

    /** The background an input's enabled send button gets. */
    @JvmStatic
    fun getSendButtonBackground(view: View): Int = R.drawable.send_button_background
}
