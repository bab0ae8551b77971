package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import channelgroup.ManageContactsState

/** Mode 9: the group's members are saved (DONE), so the manage screen closes. */
class CreateGroupAspectSubscriber(private val fragment: Fragment, private val mode: Int) : Observer<ManageContactsState> {
    override fun onChanged(value: ManageContactsState) {
        if (value == ManageContactsState.DONE) fragment.activity?.finish()
    }
}
