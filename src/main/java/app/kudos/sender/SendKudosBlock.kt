package app.kudos.sender

import app.kudos.ui2.KudosSenderDelegate
import app.kudos.data.KudosAttachment
import com.quaranix.messenger.android.io.model.receive.UserResponse
import kotlinx.coroutines.CoroutineScope
import kudos.KudosState

/**
 * Sends the kudos of [authorId]: its [message] and kudos [type] to the colleagues picked ([recipientsList]), with the
 * uploaded files ([attachment], each sent as its upload's server id). The form's model posts it on its sender's timeline ([recipients] holds that sender;
 * empty on one's own timeline); the sending state is idle again once the post is done or failed.
 */
class SendKudosBlock(
    private val sender: KudosSenderDelegate,
    private val authorId: String,
    private val recipients: List<String>,
    private val recipientsList: List<Any?>,
    private val message: String,
    private val type: String,
    private val attachment: List<Any?>,
    private val parentId: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The form shows the sending (spinner, Post and the message disabled) until the post is done or failed.
        sender.viewModel.sendState.value = true
        try {
            sender.viewModel.postKudos(mapOf(
                "type" to "kudos", "authorId" to authorId, "message" to message, "kudosType" to type,
                "recipientIds" to recipientsList.map { (it as? UserResponse)?.id ?: it.toString() },
                "attachments" to attachment.mapNotNull { file ->
                    sender.viewModel.attachments.value.orEmpty().firstOrNull { it.id == (file as? KudosAttachment)?.id }?.serverUid
                },
            )).join()
        } finally {
            sender.state.value = KudosState()
            sender.viewModel.sendState.value = false
        }
    }
}
