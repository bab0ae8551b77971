package widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.core.dpToPx

/** The day a group of chat messages was written on, centred above the group. */
class DayHeaderView(context: Context) : AppCompatTextView(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, dpToPx(8), 0, dpToPx(8))
    }
}
