/*
 * Handles the keyboard's Done action on the group name field: a name that passes the activity's
 * validator creates the group channel, otherwise a max-length error toast is shown.
 */
package app.createchannel.groupname

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.community.ui.showToastText
import com.quaranix.messenger.android.databinding.ActivityGroupNameBinding
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import com.quaranix.winside.engage.android.R

class GroupNameEditorListener(
    private val activity: GroupNameActivity,
    private val binding: ActivityGroupNameBinding
) : TextView.OnEditorActionListener {
    override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
        if (p1 == EditorInfo.IME_ACTION_DONE) {
            // Null text is checked as an empty string.
            if (activity.groupNameGroupNameValidator.validate(binding.groupNameEdit.text?.toString() ?: "")) activity.createGroupChannel() else {
                showToastText(
                    activity,
                    activity.getString(R.string.messaging_group_channel_max_length_error)
                )
            }
        }

        // Returns true for every action, so even non-Done actions count as handled.
        return true
    }
}
