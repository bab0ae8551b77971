package app.event.details

import androidx.fragment.app.Fragment

/** A screen for picking contacts; FunctionDispatcher 28 marks an id as picked. */
abstract class ContactSelectionFragment : Fragment() {
    abstract fun selectionAdapter(): Selection

    interface Selection {
        fun setSelected(id: String, selected: Boolean)
    }
}
