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
}

/** A message sync held by its user; [stop] ends it and everything it started. */
class MessagesSyncer(val job: Job) {
    fun stop() = job.cancel()
}
