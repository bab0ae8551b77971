package app.timeline.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** The notice over an item the user reported; [container] is what is shown or hidden. */
class ReportedNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val messageView = TextView(context).also { addView(it) }
    val container: FrameLayout get() = this

    fun setMessage(message: CharSequence?) {
        messageView.text = message
    }
}
