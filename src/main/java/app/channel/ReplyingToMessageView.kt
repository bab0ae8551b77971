package app.channel

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.quaranix.winside.engage.android.R

/** Above the chat box: the message the next one replies to, with a button that drops the reply. */
class ReplyingToMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val text = TextView(context)
    private val removeButton = ImageButton(context).apply { setImageResource(R.drawable.ic_close) }

    init {
        orientation = HORIZONTAL
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(removeButton)
    }

    fun setReplyingToText(value: CharSequence?) {
        text.text = value
    }

    fun setRemoveReplyingToMessageClickHandler(handler: () -> Unit) {
        removeButton.setOnClickListener { handler() }
    }
}
