package com.quaranix.messenger.android.feature.channel

import android.content.Intent
import app.channel.ContactListFormatter
import app.channel.GroupChannelInjector
import chat.channel.ChannelWithContactsModel
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity

/** The chat of a group channel ("channelId" extra); its title opens the group's details. */
class GroupChannelActivity : GroupChannelInjector() {
    override fun onChannelDataChanged() {
        startActivity(Intent(this, ChannelGroupDetailsActivity::class.java).putExtra("channelId", channelId))
    }

    /** Under the group's name the toolbar names the other members: the first three, then "+N" for the rest. */
    override fun onChannelLoaded(channelWithContacts: ChannelWithContactsModel) {
        super.onChannelLoaded(channelWithContacts)
        val members = channelWithContacts.channelContacts.filterNot { contactUtils.isCurrentUser(it.id) }
        binding.toolbar.subtitle = ContactListFormatter.buildContactsLabel(members.take(3), members)
    }
}
