package sync

import app.message.repository.MessageRepository
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import kotlin.coroutines.CoroutineContext

/** The channels' sync of their messages (binding 52). */
class ChannelSyncer(val messageRepository: MessageRepository, val api: CoyoApiInterface, val dispatcher: CoroutineContext)
