package com.quaranix.messenger.android.feature.channel

import android.content.Intent
import app.channel.GroupChannelInjector
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity

/** The chat of a group channel ("channelId" extra); its title opens the group's details. */
class GroupChannelActivity : GroupChannelInjector() {
    override fun onChannelDataChanged() {
        startActivity(Intent(this, ChannelGroupDetailsActivity::class.java).putExtra("channelId", channelId))
    }
}
