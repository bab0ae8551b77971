package sync

import app.message.repository.MessageRepository
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/** Makes the message syncers a screen holds while it works on channels. */
class MessagesSyncerFactory(
    val messageRepository: MessageRepository,
    val api: CoyoApiInterface,
    val dispatcher: CoroutineContext,
) {
    fun create(): MessagesSyncer = MessagesSyncer(Job())

    /** The sync of the messages of channel [channelId] (this build fetches no message history; see [MessagesSyncer.execute]). */
    fun createFrom(@Suppress("UNUSED_PARAMETER") channelId: String): MessagesSyncer = MessagesSyncer(Job())
}

/** A message sync held by its user; [stop] ends it and everything it started. */
class MessagesSyncer(val job: Job) {
    fun stop() = job.cancel()

    /** Runs the sync as long as [owner] runs: it ends when the owner's job ends. */
    fun execute(owner: Job) {
        owner.invokeOnCompletion { stop() }
    }
}
