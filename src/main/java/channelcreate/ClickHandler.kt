/*
 * Handles the fragment's clicks by mode: 0 creates the channel, 1 finishes the activity, and any
 * other value opens the toolbar search.
 */
package channelcreate

import android.view.View
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class ClickHandler(private val owner: ChannelCreateFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                owner.onCreateChannelClick()
            }
            1 -> {
                owner.requireActivity().finish()
            }
            else -> {
                val location = IntArray(2)
                owner.searchMenuItem.actionView?.getLocationOnScreen(location)
                // The reveal starts at the horizontal centre of the search icon: an icon at x=900
                // and 96 wide reveals at x=948, while a missing action view reveals at x=0.
                owner.binding.toolbarWithSearch.revealSearchAt(location[0] + (owner.searchMenuItem.actionView?.width ?: 0) / 2, location[1])

                val searchBar = owner.binding.toolbarWithSearch.binding.searchEditText
                searchBar.post(FocusRunnable(searchBar, 0))

                // Debouncing for 300 ms sends only the text typed last, so a quick "abc" triggers
                // one search, run on mainScheduler through MenuActions' text branch.
                val subscription = owner.binding.toolbarWithSearch.charSequenceObservable
                    .hide()
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .observeOn(owner.mainScheduler)
                    .subscribe(MenuActions(owner, 4))
                owner.disposables += subscription
            }
        }
    }
}
