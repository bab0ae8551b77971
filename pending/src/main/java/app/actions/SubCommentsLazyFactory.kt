/*
 * Builds one of the fragment's lazily created objects, picked by the selector given at
 * construction, and returns it as Any, so the caller must cast it. Each call creates a new
 * instance. Selectors 2 and 3 both build a comments adapter that uses the fragment for every
 * callback. Any other selector does not build an object: it subscribes the error messages to
 * toasts and returns Unit, so it has to run once the fragment's view exists.
 */
package app.actions

import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ObserverFunction
import app.core.DateFormatHolder
import app.setup.SetupAdapter
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import decoration.SpacingItemDecoration

/** Creates the lazily initialized values of [SubCommentsFragment]; [switchingField] selects which one. */
class SubCommentsLazyFactory(
    private val fragment: SubCommentsFragment,
    private val switchingField: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (switchingField) {
            0 -> {
                val smootherScrollingLinearLayoutManager: LinearLayoutManager =
                    SmootherScrollingLinearLayoutManager(fragment.requireContext(), 0, true, true, 10)
                smootherScrollingLinearLayoutManager.p1(true)
                smootherScrollingLinearLayoutManager
            }
            1 -> SetupAdapter(fragment.requireContext())
            // The same fragment fills every listener slot, so it must implement each of the
            // interfaces the adapter factory expects.
            2, 3 -> fragment.commentsAdapterFactory.create(
                fragment, fragment, fragment, fragment, fragment, fragment,
                SpacingItemDecoration(DateFormatHolder.dpToPx(2), 0, true),
                fragment
            )
            4 -> fragment.attachmentUploadsAdapterFactory.create(fragment, fragment)
            5 -> LinearLayoutManager(fragment.requireContext(), 0, false)
            6 -> fragment.contactPresenterFactory.create(fragment.requireContext(), fragment)
            else -> {
                // viewLifecycleOwner throws if the fragment has no view yet, so this branch must
                // not be triggered earlier.
                fragment.viewModel.errorMessage.observe(
                    fragment.viewLifecycleOwner,
                    ObserverFunction(18, SubCommentsEventHandler(fragment, 9))
                )
                Unit
            }
        }
    }

}
