package com.quaranix.messenger.android.feature.createchannel.single

import createchannel.actions.CreateChannelFragment
import rc.ContactSelectionFragment
import groupchannel.BaseChannelActivity

/**
 * Supplies CreateChannelFragment as the contact-selection screen that BaseChannelActivity hosts.
 */
class CreateChannelActivity : BaseChannelActivity(2) {
    override fun createFragment(): ContactSelectionFragment = CreateChannelFragment()
}
