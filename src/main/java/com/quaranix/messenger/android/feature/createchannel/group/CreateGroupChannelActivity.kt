/*
 * Hosts group member selection on the shared channel-creation base, supplying a ContactsFragment
 * as its contacts fragment and passing activity results on to it.
 */
package com.quaranix.messenger.android.feature.createchannel.group

import android.content.Intent
import app.createchannel.BaseCreateChannelActivity
import com.quaranix.winside.engage.android.R
import contactlist.ContactsFragment
import channelcreate.ChannelCreateFragment as ContactSelectionFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CreateGroupChannelActivity : BaseCreateChannelActivity<ContactSelectionFragment>(R.layout.activity_create_channel_base) {
    override fun createContactsFragment(): ContactSelectionFragment = ContactsFragment()

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base handles the result first; the cast holds only because createContactsFragment
        // returns a ContactsFragment.
        super.onActivityResult(requestCode, resultCode, data)
        (contactsFragment as ContactsFragment).handleActivityResult(requestCode, resultCode, data)
    }
}
