package lists

import androidx.fragment.app.Fragment

/** A list screen whose pull-to-refresh reloads its items (CallbackDispatcher kind 21). */
abstract class ItemListFragment : Fragment() {
    abstract val viewModel: Refreshable

    interface Refreshable {
        fun refresh()
    }
}
