package callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.functions.Action

/**
 * Callbacks that hold nothing: kind 6 scrolls the laid-out list to its top, kind 7 (a finished
 * database reset) has nothing left to do.
 */
class StatelessCallback(private val kind: Int) : (View) -> Unit, Action {
    override fun invoke(view: View) {
        if (kind == 6) (view as RecyclerView).scrollToPosition(0)
    }

    override fun run() = Unit
}
