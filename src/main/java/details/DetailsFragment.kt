package details

import androidx.fragment.app.Fragment

/** A details screen listing entries; DispatchingAction 22 selects the tapped one. */
abstract class DetailsFragment : Fragment() {
    abstract val viewModel: EntrySelection

    interface EntrySelection {
        fun selectEntry(id: String)
    }
}

/** The details of an entry. */
abstract class EntryDetailsFragment : DetailsFragment()
