package handlers

import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketChannelStatusUpdatedContentResponse
import com.quaranix.messenger.android.io.network.WebSocketService
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import entity.Channel
import model.UnreadMessageCount

/**
 * The results of the socket handler's channel reads; [kind] picks the body. 17: the channel of a
 * status event exists, so its unread count for the current user is stored; 18: a changed channel
 * is saved only when its updatedId is newer than the stored one; 19: a left channel is marked
 * deleted (the chats list drops it, an open chat closes), and a group channel's messages removed.
 */
class ResultCallback(val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            17 -> if (input as Boolean) {
                val service = first as WebSocketService
                val response = second as WebSocketChannelStatusUpdatedContentResponse
                val userId = service.versionRepository().getUserId()
                service.channelDaoWrapper().channelDao.updateUnreadCount(UnreadMessageCount(response.unreadCount.toLong(), response.channelId, userId))
            }
            18 -> {
                val response = first as ChannelResponse
                if (response.updatedId > input as Long) (second as WebSocketService).channelDaoWrapper().saveChannels(listOf(response))
            }
            19 -> {
                val service = first as WebSocketService
                val channelId = second as String
                service.channelRepository.deleteChannel(channelId)
                if ((input as Channel).type == ChannelType.GROUP) service.messageDaoWrapper.deleteChannelMessages(channelId)
            }
        }
        return Unit
    }
}
