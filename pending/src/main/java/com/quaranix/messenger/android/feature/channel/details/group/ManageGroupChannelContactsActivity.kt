package com.quaranix.messenger.android.feature.channel.details.group

import channelgroup.ContactSelectionActivity
import groupchannel.ManageGroupChannelContactsFragment
import common.ContactSelectionFragment

class ManageGroupChannelContactsActivity : ContactSelectionActivity() {

    /**
     * Every access builds a new fragment.
     */
    override val contactsController: ContactSelectionFragment
        get() = ManageGroupChannelContactsFragment()

}
