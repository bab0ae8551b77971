/*
 * Plugs a CreateChannelFragment into the shared create-channel activity as its contact-selection
 * fragment, and passes the base layout resource up to the parent class.
 */
package com.quaranix.messenger.android.feature.createchannel.single

import createchannel.actions.CreateChannelFragment
import channelcreate.ChannelCreateFragment as ContactSelectionFragment
import app.createchannel.BaseCreateChannelActivity
import com.quaranix.winside.engage.android.R

class CreateChannelActivity : BaseCreateChannelActivity<ContactSelectionFragment>(R.layout.activity_create_channel_base) {
    override fun createContactsFragment(): ContactSelectionFragment = CreateChannelFragment()
}
