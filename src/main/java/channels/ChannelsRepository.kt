package channels

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import entity.Channel
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** The stored channels as the socket events change them, and the channels the user creates. */
class ChannelsRepository(private val database: CoyoDatabase, private val sharedPrefsStorage: SharedPrefsStorage, private val api: CoyoApiInterface) {
    val channelDao = database.channelDao()

    /**
     * Stores each channel as the chats sync does: its row (admins: the admin members; muted: the current user's membership),
     * its last message, and its members (in place of those stored) with their unread counts.
     */
    fun saveChannels(channelResponses: List<ChannelResponse>) {
        channelRepository().saveChannels(channelResponses)
    }

    private fun channelRepository() = app.message.repository.ChannelRepository(database, sync.SyncMarkerDaoFactory(sharedPrefsStorage.sharedPreferences),
        sharedPrefsStorage, app.message.repository.MessageRepository(database))

    /** The single channel with [contactId] (the server's existing one or a new one), stored. */
    fun createChannel(contactId: String): Single<ChannelResponse> =
        api.createChannel(mapOf("type" to "SINGLE", "memberIds" to listOf(contactId)))
            .doOnSuccess { saveChannels(listOf(it)) }

    /** A new group channel named [groupName] with [members] (and the user), stored. */
    fun createGroupChannel(groupName: String, members: List<app.timeline.tracking.CommunityFile>): Single<ChannelResponse> =
        api.createChannel(mapOf("type" to "GROUP", "name" to groupName, "memberIds" to members.mapNotNull { it.id }))
            .doOnSuccess { saveChannels(listOf(it)) }

    /**
     * The members of [channel] as the server lists them (removed ones left out); the value holds
     * the running call as its query. The empty placeholder channel has none and asks nothing.
     */
    fun getChannelMembers(channel: Channel): LiveData<ChannelMembers> {
        if (channel.id.isEmpty()) return MutableLiveData(ChannelMembers(emptyList(), null))
        val call = api.getChannel(channel.id)
        val members = MutableLiveData(ChannelMembers(emptyList(), call))
        call.enqueue(object : Callback<ChannelResponse> {
            override fun onResponse(call: Call<ChannelResponse>, response: Response<ChannelResponse>) {
                response.body()?.let { body -> members.postValue(ChannelMembers(body.members.orEmpty().filterNot { it.isRemoved }, call)) }
            }

            override fun onFailure(call: Call<ChannelResponse>, t: Throwable) = Unit
        })
        return members
    }

    /** The channel [channelId] as the server has it, stored, off the main thread; a refused call fails with its HttpException. */
    fun getChannel(channelId: String): Single<ChannelResponse> = fetchChannel(channelId).doOnSuccess { saveChannels(listOf(it)) }

    /** The channel [channelId] as the server has it, not stored, off the main thread; a refused call fails with its HttpException. */
    fun fetchChannel(channelId: String): Single<ChannelResponse> =
        Single.fromCallable { api.getChannel(channelId).execute().let { it.body() ?: throw HttpException(it) } }.subscribeOn(io.reactivex.schedulers.Schedulers.io())

    /** Renames the group channel [channelId] on the server and stores the answer. */
    fun updateGroupName(channelId: String, groupName: String): Single<ChannelResponse> =
        api.updateChannelName(channelId, mapOf("name" to groupName))
            .doOnSuccess { saveChannels(listOf(it)) }

    /** Sets the members of the group channel [channelId] on the server and stores the answer, off the main thread; a refused call fails with its HttpException. */
    fun updateMembers(channelId: String, groupName: String, members: List<app.timeline.tracking.CommunityFile>): io.reactivex.rxjava3.core.Single<ChannelResponse> =
        io.reactivex.rxjava3.core.Single.fromCallable {
            api.updateChannel(channelId, mapOf("type" to "GROUP", "name" to groupName, "memberIds" to members.mapNotNull { it.id })).execute()
                .let { it.body() ?: throw HttpException(it) }
        }.doOnSuccess { saveChannels(listOf(it)) }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())

    /** The channel [channelId] as the server has it for [contactId]; a refused call fails with its HttpException. */
    fun loadChannelDetails(channelId: String, contactId: String): io.reactivex.rxjava3.core.Single<model.ChannelDetails> =
        io.reactivex.rxjava3.core.Single.fromCallable { api.getChannel(channelId).execute().let { it.body() ?: throw HttpException(it) } }
            .map { model.ChannelDetails(it) }

    /** The user left [channelId] (or was taken out of it): it is marked deleted, as an archived one, so its open chat closes. */
    fun removeChannel(channelId: String) {
        val statement = database.compileStatement("UPDATE channel SET deleted = 1 WHERE id = ?")
        statement.bindString(1, channelId)
        // In a Room transaction, so the lists that show the channel (the chats tab) are told.
        database.runInTransaction { statement.executeUpdateDelete() }
    }

    /** Sends the user's [message] to its channel; the server's copy (its id and time) comes back. A server not reached (the network layer's 999) is an IOException. */
    suspend fun sendMessage(message: app.timeline.tracking.Message): com.quaranix.messenger.android.io.model.receive.MessageResponse {
        val response = api.sendChannelMessage(message.channelId!!, mapOf("id" to message.id, "message" to message.message))
        return response.body()?.takeIf { response.isSuccessful } ?: throw if (response.code() == 999) java.io.IOException(response.message()) else HttpException(response)
    }

    /** Deletes [message] on the server (by its server id); throws the server's refusal. */
    suspend fun deleteMessage(message: app.timeline.tracking.Message) {
        val response = api.deleteChannelMessage(message.channelId!!, message.serverId!!)
        if (!response.isSuccessful) throw HttpException(response)
    }

    /** Mutes ([muted]) or unmutes [channelId] for the user; the channel as the server has it then, stored. */
    fun setMuted(channelId: String, muted: Boolean): Single<ChannelResponse> =
        api.setChannelMuted(channelId, mapOf("muted" to muted)).doOnSuccess { saveChannels(listOf(it)) }

    /** Archives [channelId] for the user on the server, then marks it deleted here (its open chat closes on the flag). */
    fun archiveChannel(channelId: String): io.reactivex.Completable =
        api.archiveChannel(channelId).doOnComplete { channelRepository().deleteChannel(channelId) }

    /** Takes the user out of the group [channelId] on the server ([delete]: deletes it for all), then removes it here as one the user left. */
    fun leaveChannel(channelId: String, delete: Boolean): io.reactivex.Completable =
        (if (delete) api.deleteChannel(channelId) else api.leaveChannel(channelId, sharedPrefsStorage.getUserId())).doOnComplete { removeChannel(channelId) }

    /** Fetches the channel [channelId] (one the user [userId] was just added to) and stores it. */
    fun fetchDirectChannel(channelId: String, userId: String): Single<ChannelResponse> =
        getChannel(channelId).doOnSuccess { saveChannels(listOf(it)) }
}
