package app.timeline.details

import android.view.View
import com.quaranix.messenger.android.databinding.FragmentTimelineDetailsSharedPostBinding

/**
 * Wraps the generated binding's bind call as a function value that maps a view to its binding.
 */
internal object SharedPostBindFunction : (View) -> FragmentTimelineDetailsSharedPostBinding {

    override fun invoke(view: View) = FragmentTimelineDetailsSharedPostBinding.bind(view)
}
