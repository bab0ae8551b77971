package pages

import androidx.fragment.app.Fragment

/** A paged list screen whose pull-to-refresh loads it again (CallbackDispatcher kind 22). */
abstract class PagedItemsFragment : Fragment() {
    abstract val viewModel: Loader

    interface Loader {
        fun load(force: Boolean)
    }
}
