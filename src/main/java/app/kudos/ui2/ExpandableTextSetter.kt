/*
 * Update callback that puts the stored text into a TextView and collapses it to three ellipsized
 * lines when expanded is true. After layout, it records in isTextLong whether the text needs more
 * than three lines.
 */
package app.kudos.ui2

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class ExpandableTextSetter(
    text: SpannableStringBuilder,
    val expanded: Boolean,
    val isTextLong: Ref.ObjectRef<MutableState<Boolean>>,
) : (TextView) -> Unit {

    val text: Spanned = text

    override fun invoke(textView: TextView) {
        textView.apply {
            setText(this@ExpandableTextSetter.text)
            ellipsize = if (expanded) TextUtils.TruncateAt.END else null
            maxLines = if (expanded) 3 else Int.MAX_VALUE
            post(TextLineChecker(this, isTextLong, 0))
        }
    }
}
