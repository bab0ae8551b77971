package watchers

import android.text.Editable
import android.text.TextWatcher
import app.channel.ChannelChatBox

/**
 * Each text typed in [chatBox]: its handler hears it, and sending is possible with text or with
 * uploads waiting.
 */
class ChatBoxTextWatcher(private val chatBox: ChannelChatBox) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        chatBox.binding.sendButton.isEnabled = !chatBox.inputDisabled && (text.isNotBlank() || chatBox.hasAttachment)
        // A recording's end hides the send button; what is typed after it shows it again.
        if (chatBox.binding.sendButton.isEnabled) chatBox.binding.sendButton.visibility = android.view.View.VISIBLE
        chatBox.onMessageTextChanged(text)
    }
}
