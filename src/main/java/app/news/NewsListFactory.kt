/*
 * Creates a new object on every call: the news list's layout manager for variant 0, and for any
 * other variant its adapter, built from the fragment's image loader and shared preferences.
 */
package app.news

import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager

class NewsListFactory(
    private val fragment: NewsFragment,
    // Selects whether the layout manager or the adapter is created.
    private val variant: Int,
) : () -> Any {

    override fun invoke(): Any = when (variant) {
        // The orientation argument 0 is horizontal in RecyclerView's constants.
        0 -> SmootherScrollingLinearLayoutManager(
            fragment.requireContext(),
            0,
            false,
            false,
            30,
        )

        else -> NewsListAdapter(
            lifecycleOwner = fragment,
            newsItemClickedHandler = fragment,
            imageLoader = fragment.imageLoader,
            sharedPrefsStorage = fragment.sharedPrefsStorage,
        )
    }
}
