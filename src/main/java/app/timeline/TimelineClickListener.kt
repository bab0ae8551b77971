/*
 * Handles clicks on the timeline header. Index 0 forwards to the header's image-picker callback.
 * Any other index opens CreateKudosActivity with the sender id, sender name and feed type from the
 * fragment's view model, then flags the view model for refresh.
 */
package app.timeline

import android.content.Intent
import android.view.View
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity

class TimelineClickListener(
    val header: TimelineHeaderViewHolder,
    val index: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> header.onClickImagePicker.onClick()
            else -> {
                // The kudos callback must be the TimelineFragment itself; any other implementation
                // makes this cast throw ClassCastException.
                val fragment = header.onClickKudosCreate as TimelineFragment
                val navigator = fragment.navigator()
                val senderId = fragment.viewModel.senderId
                val senderName = fragment.viewModel.userName
                val feedType = fragment.viewModel.feedType
                val intent = Intent(navigator.context, CreateKudosActivity::class.java)
                intent.putExtra("senderId", senderId)
                intent.putExtra("senderName", senderName)
                intent.putExtra("feedType", feedType)
                fragment.startActivityForResult(intent, 3)
                fragment.viewModel.setRefresh()
            }
        }
    }
}
