/*
 * Submits a kudos by first setting the sender's state to KudosSending and then launching
 * SendKudosBlock on the sender's scope with the author, recipients, message, type and attachments.
 */
package app.kudos.ui2

import app.kudos.sender.SendKudosBlock
import app.kudos.state.KudosSending
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateKudosSubmitAction(
    private val activity: CreateKudosActivity
) : (String, String, List<Any?>, List<Any?>) -> Unit {
    override fun invoke(message: String, type: String, recipientsList: List<Any?>, attachment: List<Any?>) {
        val sender = activity.kudosSender.value
        val authorId = activity.userSession().currentUserId()
        // An empty senderId gives no fixed recipient, and otherwise it is the single entry, passed
        // beside the caller's recipientsList.
        val recipients = if (activity.viewModel.senderId.isNotEmpty())
            listOf(activity.viewModel.senderId)
        else
            emptyList()

        sender.state.update { KudosSending }
        sender.scope.launch(
            block = SendKudosBlock(sender, authorId, recipients, recipientsList, message, type, attachment, null)
        )
    }
}
