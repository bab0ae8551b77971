package app.channel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.inputmethod.InputConnectionCompat
import base.FeatureManager
import databinding.ChannelChatBoxBinding
import io.noties.markwon.editor.MarkwonEditor
import kotlinx.coroutines.CoroutineScope
import message.OutgoingMessage
import quote.QuoteContext

/**
 * The chat screen's input row: the attachment buttons, the markdown text input, send and voice
 * recording. Its feature switches and markdown editor are injected when it is built ([injector]).
 */
class ChannelChatBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val binding: ChannelChatBoxBinding = ChannelChatBoxBinding.inflate(LayoutInflater.from(context), this)

    /** Set while another member of the channel cannot receive messages: nothing can be written. */
    var inputDisabled = false

    lateinit var featureManager: FeatureManager
    lateinit var markwonEditor: MarkwonEditor
    lateinit var scope: CoroutineScope
    lateinit var inputCommitContentListener: InputConnectionCompat.OnCommitContentListener

    /** Sends a message: the message, whether uploads wait to go with it, and the quoted message. */
    var sendButtonClickHandler: (OutgoingMessage, Boolean, QuoteContext?) -> Unit = { _, _, _ -> }

    /** Told each text the user types. */
    var onMessageTextChanged: (String) -> Unit = {}

    /** Whether uploads wait to be sent with the next message. */
    var hasAttachment = false

    /** The message the next one replies to. */
    var quote: QuoteContext? = null

    /** The text typed so far. */
    val draftText: String get() = binding.messageInput.text?.toString().orEmpty()

    fun updateText(text: String) = binding.messageInput.setText(text)

    init {
        orientation = HORIZONTAL
        injector?.invoke(this)
    }

    companion object {
        /** Fills each new chat box's injected members; set by the application's graph. */
        @JvmStatic var injector: ((ChannelChatBox) -> Unit)? = null
    }
}
