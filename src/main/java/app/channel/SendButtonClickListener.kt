package app.channel

import android.view.View
import databinding.ChannelChatBoxBinding
import message.TextMessage

/**
 * The send button: the typed text goes to the chat box's send handler with the waiting uploads and
 * the quoted message, then [afterSend] runs.
 */
class SendButtonClickListener(
    private val binding: ChannelChatBoxBinding,
    private val chatBox: ChannelChatBox,
    private val afterSend: () -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The text is read before the field is cleared; in the reverse order an empty message
        // would be sent.
        val text = binding.messageInput.text.toString()
        binding.messageInput.setText("")
        chatBox.sendButtonClickHandler(TextMessage(text), chatBox.hasAttachment, chatBox.quote)
        afterSend()
    }
}
