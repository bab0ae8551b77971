package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A chat message's text; a deleted message carries a mark before it. */
class MessageTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setMessageText(text: CharSequence) {
        this.text = text
    }

    /** The mark before the text; 0 shows none. */
    fun setDrawableStart(drawableRes: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
}
