package options

import androidx.fragment.app.Fragment
import pages.PagedItemsFragment

/** A list of options whose pull-to-refresh loads it again (CallbackDispatcher's default refresh). */
abstract class OptionsListFragment : Fragment() {
    abstract val viewModel: PagedItemsFragment.Loader
}
