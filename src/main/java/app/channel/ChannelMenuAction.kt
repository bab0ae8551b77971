package app.channel

/** The chat screen's menu entries; each is a menu item whose id is [idOf] it. */
enum class ChannelMenuAction {
    CHAT_DETAILS,
    FILES,
    MUTE_CHANNEL,
    UNMUTE_CHANNEL,
    PIN_CHANNEL,
    UNPIN_CHANNEL,
    ARCHIVE_CHAT;

    companion object {
        /** The menu item id of [action]: its position, from 1 (0 is no id for a menu item). */
        @JvmStatic
        fun idOf(action: ChannelMenuAction): Int = action.ordinal + 1

        /** The entry whose menu item id is [id]; null for another menu's item. */
        @JvmStatic
        fun of(id: Int): ChannelMenuAction? = values().getOrNull(id - 1)
    }
}
