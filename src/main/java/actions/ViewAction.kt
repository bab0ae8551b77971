package actions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A small job done on a view; [kind] picks it. Kind 14 scrolls a list back to its first row. */
class ViewAction(val kind: Int) {
    fun run(view: View) {
        when (kind) {
            14 -> (view as RecyclerView).scrollToPosition(0)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
