package com.quaranix.messenger.android.feature.channel

import android.content.Intent
import app.channel.ChannelActivity
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity
import com.quaranix.messenger.android.io.persistence.data.ChannelType

/** The chat of a one-to-one channel ("channelId" extra). */
class SingleChannelActivity : ChannelActivity() {
    override val channelType: ChannelType = ChannelType.SINGLE

    /** The toolbar title opens what the channel holds. */
    override fun onChannelDataChanged() {
        startActivity(Intent(this, ChannelAttachmentsActivity::class.java).putExtra("channelId", channelId))
    }
}
