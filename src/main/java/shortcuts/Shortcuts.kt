package shortcuts

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Told which shortcut was picked. */
interface ShortcutListener {
    fun onShortcutSelected(shortcut: Any)
}

/** A shortcut row; [shortcut] is the one bound, if any. */
abstract class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val shortcut: Any?
}

/** The shortcuts list (DispatchingAction 7 picks the tapped one). */
abstract class ShortcutAdapter : RecyclerView.Adapter<ShortcutViewHolder>() {
    abstract val listener: ShortcutListener
}
