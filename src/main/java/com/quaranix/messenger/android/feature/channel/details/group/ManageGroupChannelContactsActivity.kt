/*
 * Opens the channel-creation screen's base activity and layout for managing a group channel's
 * contacts, supplying ManageGroupChannelContactsFragment as the contact-selection fragment.
 */
package com.quaranix.messenger.android.feature.channel.details.group

import app.createchannel.BaseCreateChannelActivity
import com.quaranix.winside.engage.android.R
import groupchannel.ManageGroupChannelContactsFragment
import channelcreate.ChannelCreateFragment as ContactSelectionFragment

class ManageGroupChannelContactsActivity : BaseCreateChannelActivity<ContactSelectionFragment>(R.layout.activity_create_channel_base) {

    override fun createContactsFragment(): ContactSelectionFragment =
        ManageGroupChannelContactsFragment()

}
