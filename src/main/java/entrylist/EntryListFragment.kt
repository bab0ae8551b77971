package entrylist

import androidx.fragment.app.Fragment

/** A list of entries; CallbackDispatcher 19 redraws an entry that changed. */
abstract class EntryListFragment : Fragment() {
    abstract val adapter: EntryChanges

    interface EntryChanges {
        fun notifyItemChanged(entry: Any, animate: Boolean)
    }
}
