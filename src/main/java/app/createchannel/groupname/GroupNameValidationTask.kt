/*
 * Checks the typed group name with the activity's validator, creating the group channel when it
 * passes and showing a max-length error toast when it fails.
 */
package app.createchannel.groupname

import app.community.ui.showToastText
import com.quaranix.messenger.android.databinding.ActivityGroupNameBinding
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import com.quaranix.winside.engage.android.R

class GroupNameValidationTask(
    private val activity: GroupNameActivity,
    private val binding: ActivityGroupNameBinding
) {
    fun validate() {
        // Same rule as the editor's Done action; null text counts as empty.
        if (activity.groupNameGroupNameValidator.validate(binding.groupNameEdit.text?.toString() ?: "")) activity.createGroupChannel()
        else showToastText(activity, activity.getString(R.string.messaging_group_channel_max_length_error))
    }
}
