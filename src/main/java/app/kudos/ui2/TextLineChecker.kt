package app.kudos.ui2

import android.widget.TextView
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class TextLineChecker(
    val textView: TextView,
    val isTextLong: Ref.ObjectRef<MutableState<Boolean>>,
    val opCode: Int,
) : Runnable {

    /**
     * Before the first layout pass layout is null and the flag keeps its previous value.
     */
    override fun run() {
        // Flags the text as long once its laid-out line count exceeds three lines.
        textView.layout?.let { layout ->
            isTextLong.element.value = layout.lineCount > 3
        }
    }
}
