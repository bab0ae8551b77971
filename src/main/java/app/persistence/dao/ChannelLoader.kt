package app.persistence.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * A channel member's flags in `channel_contact`, by channel id and contact id: whether the member
 * is an admin of the channel and whether the member muted it. [FlagUpdater] runs the statements.
 */
class ChannelLoader(@JvmField val database: RoomDatabase) {

    @JvmField
    val firstFlagStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "UPDATE channel_contact SET admin = ?3 WHERE channelId = ?1 AND contactId = ?2"
    }

    @JvmField
    val secondFlagStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "UPDATE channel_contact SET muted = ?3 WHERE channelId = ?1 AND contactId = ?2"
    }

    suspend fun setAdmin(channelId: String?, contactId: String?, admin: Boolean) {
        CoroutinesRoom.execute(database, true, FlagUpdater(this, channelId, contactId, admin, 0))
    }

    suspend fun setMuted(channelId: String?, contactId: String?, muted: Boolean) {
        CoroutinesRoom.execute(database, true, FlagUpdater(this, channelId, contactId, muted, 1))
    }
}
