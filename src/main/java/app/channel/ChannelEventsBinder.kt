package app.channel

import com.quaranix.messenger.android.io.persistence.data.ChannelType

/**
 * Keeps the chat screen's title on the channel: a group's name, or in a single channel the other
 * member's name, in place of the toolbar's own title (the app's name).
 */
class ChannelEventsBinder(private val activity: ChannelActivity) {
    init {
        activity.viewModel.contacts.observe(activity) { model ->
            val channel = model.channel
            activity.binding.toolbarTitle.text = if (channel.type == ChannelType.SINGLE) {
                model.channelContacts.firstOrNull { !activity.contactUtils.isCurrentUser(it.id) }?.displayName ?: channel.name
            } else {
                channel.name
            }
            // The toolbar's own title (set from the activity's label by setSupportActionBar) gives way to the chat's name.
            activity.supportActionBar?.title = null
        }
    }
}
