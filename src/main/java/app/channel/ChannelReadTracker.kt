package app.channel

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.launch

/** While the chat screen is shown, each new list of messages leaves none of them unread for the user. */
class ChannelReadTracker(private val activity: ChannelActivity) {
    init {
        activity.viewModel.pagedCoyoMessages.observe(activity) {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val model = activity.viewModel
                model.launch { model.channelDaoWrapper.markRead(model.channelId, model.sharedPrefsStorage.getUserId()) }
            }
        }
    }
}
