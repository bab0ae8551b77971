package app.channellist

/** The channel list's view of the signed-in session. */
class ChannelSession(val permissions: ChannelPermissions)

/** The global permissions the session holds, as the channel list asks about them. */
class ChannelPermissions(private val granted: Set<String>) {
    /** May write in chats. */
    fun hasWriteAccess(): Boolean = "USE_MESSAGING" in granted

    /** Administers the network. */
    fun hasAdminAccess(): Boolean = granted.any { it.startsWith("ADMIN") }
}
