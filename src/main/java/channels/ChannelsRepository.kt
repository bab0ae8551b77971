package channels

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import io.reactivex.Single

/** The stored channels as the socket events change them, and the channels the user creates. */
class ChannelsRepository(private val database: CoyoDatabase, private val sharedPrefsStorage: SharedPrefsStorage, private val api: CoyoApiInterface) {
    val channelDao = database.channelDao()

    /** Stores each channel row (admins: the admin members; muted: the current user's membership). */
    fun saveChannels(channelResponses: List<ChannelResponse>) {
        val userId = sharedPrefsStorage.getUserId()
        channelDao.upsertAll(channelResponses.map { it.toChannel(userId) })
    }

    /** The single channel with [contactId] (the server's existing one or a new one), stored. */
    fun createChannel(contactId: String): Single<ChannelResponse> =
        api.createChannel(mapOf("type" to "SINGLE", "memberIds" to listOf(contactId)))
            .doOnSuccess { saveChannels(listOf(it)) }

    fun removeChannel(channelId: String) {
        val statement = database.compileStatement("DELETE FROM channel WHERE id = ?")
        statement.bindString(1, channelId)
        statement.executeUpdateDelete()
    }
}
