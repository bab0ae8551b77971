/*
 * Creates the shared-wiki view binding from a view, usable wherever a view-to-binding function is
 * expected.
 */
package app.timeline.details

import android.view.View
import databinding.FragmentTimelineDetailsSharedWikiBinding

object SharedWikiBinder : (View) -> FragmentTimelineDetailsSharedWikiBinding {
    override fun invoke(view: View) = FragmentTimelineDetailsSharedWikiBinding.bind(view)
}
