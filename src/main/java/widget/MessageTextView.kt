package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A chat message's text; a deleted message carries a mark before it. */
class MessageTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** Where a tap on a link of the text goes (the screen's [app.attachments.UrlOpener]). */
    var urlOpener: app.attachments.UrlOpener? = null

    /** The text, its links opening through [urlOpener]; a long press still goes to the row. */
    fun setMessageText(text: CharSequence) {
        this.text = text
        urlOpener?.let { app.setup.ViewExtensions.bindMentions(this, null, it, null) }
        setOnLongClickListener { (parent?.parent as? android.view.View)?.performLongClick() ?: false }
    }

    /** The mark before the text; 0 shows none. */
    fun setDrawableStart(drawableRes: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
}
