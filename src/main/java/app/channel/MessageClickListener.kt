package app.channel

import app.prefs.shared.ChannelMessageItem

/** What a long press on a chat message does. */
interface MessageClickListener {
    fun onMessageLongClicked(item: ChannelMessageItem)
}
