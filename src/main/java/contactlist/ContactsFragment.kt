package contactlist

import android.app.Activity
import android.content.Intent
import com.quaranix.messenger.android.feature.createchannel.groupname.GroupNameActivity
import createchannel.actions.ContactPickerFragment

/**
 * The group chat's contact picker: colleagues are selected and unselected by a tap; the create button takes the
 * selection to the group name screen, which hands back the name typed so far when the user goes back.
 */
class ContactsFragment : ContactPickerFragment() {

    /** The name typed on the group name screen, offered again when it opens once more. */
    var groupName: String = ""

    override fun onCreateChannelClick() {
        val members = ArrayList(contactSelectionViewModel().selectedContactsState.contacts)
        @Suppress("DEPRECATION")
        requireActivity().startActivityForResult(Intent(requireContext(), GroupNameActivity::class.java)
            .putExtra("contacts", members).putExtra("groupName", groupName), REQUEST_GROUP_NAME)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_GROUP_NAME && resultCode == Activity.RESULT_OK) groupName = data?.getStringExtra("groupName").orEmpty()
    }

    companion object {
        const val REQUEST_GROUP_NAME = 1
    }
}
