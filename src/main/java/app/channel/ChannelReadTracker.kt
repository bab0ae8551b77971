package app.channel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch

/**
 * Each time the chat screen goes out of sight, the messages it showed count as read: none of the
 * channel stays unread here (the server hears of it from [ChannelReadObserver]).
 */
class ChannelReadTracker(private val activity: ChannelActivity) : DefaultLifecycleObserver {
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        val model = activity.viewModel
        model.launch { ChannelReadMarker(model).markRead() }
    }
}
