package shortcutpicker

import androidx.recyclerview.widget.RecyclerView
import shortcuts.ShortcutListener
import shortcuts.ShortcutViewHolder

/** The shortcut picker's list (DispatchingAction 27 picks the tapped one). */
abstract class ShortcutPickerAdapter : RecyclerView.Adapter<ShortcutViewHolder>() {
    abstract val listener: ShortcutListener
}
