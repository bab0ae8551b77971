/*
 * Writes the date picked in a DatePickerDialog into a shared Calendar and an EditText. The year is
 * left out of the text when showYear is set and the picked year equals initialYear.
 */
package app.setup;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final EditText dateText;
    /**
     * Compared with the picked year to decide whether the short, year-free format applies.
     */
    public final int initialYear;
    public final boolean showYear;

    public DateSetListener(Calendar calendar, boolean showYear, int initialYear, EditText editText) {
        this.calendar = calendar;
        this.showYear = showYear;
        this.initialYear = initialYear;
        this.dateText = editText;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar calendar = this.calendar;
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month stays zero-based
        // as DatePicker delivers it, and the time of day is not changed.
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, dayOfMonth);
        boolean showYear = this.showYear;
        EditText editText = this.dateText;
        // With showYear true and initialYear Y, picking year Y gives dateWithoutYear and picking
        // Y+1 gives dateWithYear; with showYear false the full format is always used.
        if (showYear && year == this.initialYear) {
            long time = calendar.getTime().getTime();
            editText.setText(ChatBoxUtils.dateWithoutYear.format(time));
        } else {
            long time = calendar.getTime().getTime();
            editText.setText(ChatBoxUtils.dateWithYear.format(time));
        }
    }
}
