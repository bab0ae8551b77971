package channels

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import entity.Channel

/** The stored channels as the socket events change them. */
class ChannelsRepository(private val database: CoyoDatabase, private val sharedPrefsStorage: SharedPrefsStorage) {
    val channelDao = database.channelDao()

    /** Stores each channel row (admins: the admin members; muted: the current user's membership). */
    fun saveChannels(channelResponses: List<ChannelResponse>) {
        val userId = sharedPrefsStorage.getUserId()
        channelDao.upsertAll(channelResponses.map { response ->
            Channel(response.id, response.type, response.name, response.updated, response.updatedId, response.lastMessage?.id,
                response.members?.filter { it.isAdmin }?.map { it.contact.id }, false,
                response.members?.firstOrNull { it.contact.id == userId }?.isMuted)
        })
    }

    fun removeChannel(channelId: String) {
        val statement = database.compileStatement("DELETE FROM channel WHERE id = ?")
        statement.bindString(1, channelId)
        statement.executeUpdateDelete()
    }
}
