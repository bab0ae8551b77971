/*
 * NumberPicker formatter that shows "- - -" for one chosen value and the plain decimal number
 * otherwise; with dashValue 0, 0 shows dashes and 7 shows "7".
 */
package app.setup;

import android.widget.NumberPicker;

public final class DashPlaceholderFormatter implements NumberPicker.Formatter {
    public final int dashValue;

    public DashPlaceholderFormatter(int dashValue) {
        this.dashValue = dashValue;
    }

    @Override
    public final String format(int i) {
        return i == this.dashValue ? "- - -" : String.valueOf(i);
    }
}
