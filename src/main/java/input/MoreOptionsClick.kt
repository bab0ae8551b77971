package input

import android.os.Bundle
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.quaranix.messenger.android.views.EditTextWithCommitContent

/**
 * Content a keyboard commits into an input; [kind] picks the owner: 3 is an
 * [EditTextWithCommitContent], which hands the content to its own listener.
 */
class MoreOptionsClick(private val owner: Any, private val kind: Int) : InputConnectionCompat.OnCommitContentListener {
    override fun onCommitContent(info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean = when (kind) {
        3 -> (owner as EditTextWithCommitContent).commitContentListener.onCommitContent(info, flags, opts)
        else -> false
    }
}
