package com.quaranix.messenger.android.feature.channel

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.channel.SingleChannelInjector
import app.channel.ChannelMenuAction
import app.channel.ChannelMenuConfigurator
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import com.quaranix.messenger.android.feature.channel.media.ChannelAttachmentsActivity
import com.quaranix.messenger.android.io.persistence.data.ChannelType

/**
 * The chat of a one-to-one channel ("channelId" extra), with its menu: details, media, muting,
 * pinning and archiving.
 */
class SingleChannelActivity : SingleChannelInjector() {
    override val channelType: ChannelType = ChannelType.SINGLE

    // Filled by the generated injector (SingleChannelInjector), beside the chat's own members.
    lateinit var storageHolder: app.core.StorageHolder

    /** The muted state the screen shows; null until the stored channel is read. */
    private var shownMuted: Boolean? = null

    /** The toolbar title opens the channel's details. */
    override fun onChannelDataChanged() {
        startActivity(Intent(this, ChannelSingleDetailsActivity::class.java).putExtra("channelId", channelId))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A change of the muted state after the first read is told to the user; the menu follows
        // the channel's muted and pinned state.
        viewModel.channel.observe(this) { channel ->
            val muted = channel.muted == true
            if (shownMuted != null && shownMuted != muted) {
                shownMuted = muted
                ChannelMenuConfigurator(this, 1).invoke(channel)
            } else {
                shownMuted = muted
                invalidateOptionsMenu()
            }
        }
        viewModel.contacts.observe(this) { invalidateOptionsMenu() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChannelMenuConfigurator(this, 0).invoke(menu)
        return true
    }

    /** Of each pair only the entry that changes the current state shows. */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val muted = shownMuted == true
        val pinned = viewModel.contacts.value?.channelPinned != null
        menu.findItem(ChannelMenuAction.idOf(ChannelMenuAction.MUTE_CHANNEL))?.isVisible = !muted
        menu.findItem(ChannelMenuAction.idOf(ChannelMenuAction.UNMUTE_CHANNEL))?.isVisible = muted
        menu.findItem(ChannelMenuAction.idOf(ChannelMenuAction.PIN_CHANNEL))?.isVisible = !pinned
        menu.findItem(ChannelMenuAction.idOf(ChannelMenuAction.UNPIN_CHANNEL))?.isVisible = pinned
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (ChannelMenuAction.of(item.itemId)) {
            ChannelMenuAction.CHAT_DETAILS -> onChannelDataChanged()
            ChannelMenuAction.FILES -> startActivity(Intent(this, ChannelAttachmentsActivity::class.java).putExtra("channelId", channelId))
            ChannelMenuAction.MUTE_CHANNEL -> viewModel.setMuted(true)
            ChannelMenuAction.UNMUTE_CHANNEL -> viewModel.setMuted(false)
            ChannelMenuAction.PIN_CHANNEL -> viewModel.setPinned(true)
            ChannelMenuAction.UNPIN_CHANNEL -> viewModel.setPinned(false)
            ChannelMenuAction.ARCHIVE_CHAT -> viewModel.getChoosePlatformLiveData.value = false
            null -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
