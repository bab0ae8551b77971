/*
 * Builds one of several objects a comments fragment needs, chosen by variant: layout managers,
 * adapters, a contact presenter, or a side effect with no result. Every call to invoke builds a
 * fresh object or repeats the side effect.
 */
package app.news

import androidx.recyclerview.widget.LinearLayoutManager
import app.core.dpToPx
import app.lifecycle.ObserverAdapter
import app.spacing.ItemSpacing
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager

internal class CommentsFragmentFactory(
    private val fragment: CommentsFragment,
    // Selects which of the fragment's lazy values or actions this instance provides.
    private val variant: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (variant) {
        // Variant 0 gives a horizontal list that is not reversed.
        0 -> LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)

        1 -> fragment.attachmentUploadsAdapterFactory.create(fragment, fragment)

        // Variant 2 uses a custom layout manager whose orientation argument 0 means horizontal in
        // RecyclerView's constants.
        2 -> {
            val manager: LinearLayoutManager =
                SmootherScrollingLinearLayoutManager(fragment.requireContext(), 0, true, true, 10)
            manager.p1(true)
            manager
        }

        3 -> fragment.commentsAdapterFactory.create(
            fragment,
            fragment,
            fragment,
            fragment,
            fragment,
            fragment,
            ItemSpacing(dpToPx(2), 0, true),
            fragment
        )

        4 -> fragment.contactPresenterFactory.create(fragment.requireContext(), fragment)

        // Variants 5 and above return Unit, so a caller gets no object from them.
        5 -> {
            fragment.initialized = true
            Unit
        }

        else -> {
            // Every variant other than 0 to 5 observes the article through the view lifecycle, so
            // the observer is removed with the view. It must run only while the fragment has a
            // view, because viewLifecycleOwner throws otherwise.
            fragment.viewModel.articleLiveData.observe(
                fragment.viewLifecycleOwner,
                ObserverAdapter(17, CommentsFragmentCallback(fragment, 3))
            )
            Unit
        }
    }
}
