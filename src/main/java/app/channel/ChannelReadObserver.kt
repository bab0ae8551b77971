package app.channel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.prefs.shared.SharedPrefsStorage
import model.ChannelRead

/**
 * It registers itself on the activity lifecycle in init, so constructing it is enough to start
 * reporting.
 */
class ChannelReadObserver(
    val channelId: String,
    val channelActivity: ChannelActivity,
    val channelReadSender: ChannelReadSender,
    val sharedPrefsStorage: SharedPrefsStorage
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        channelActivity.lifecycle.removeObserver(this)
    }

    /**
     * Each pause queues one read for this channel and the current user; ChannelReadSender sends
     * them in batches.
     */
    override fun onPause(owner: LifecycleOwner) {
        channelReadSender.readSubject.onNext(ChannelRead(channelId, sharedPrefsStorage.getUserId()))
    }

    init {
            channelActivity.lifecycle.addObserver(this)
    }

    /**
     * Takes this channel's message notifications off the status bar: the screen shows them now.
     * They carry the channel id as their tag.
     */
    fun removeNotifications() {
        val manager = channelActivity.getSystemService(android.app.NotificationManager::class.java) ?: return
        manager.activeNotifications.filter { it.tag == channelId }.forEach { manager.cancel(it.tag, it.id) }
    }

}
