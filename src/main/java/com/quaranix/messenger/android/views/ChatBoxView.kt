/*
 * Chat input view that keeps the message field's line count, ellipsis, hint and send-button tint
 * in step with the typed text. Text changes come in through onMessageChanged, which first updates
 * the layout and hint, then launches a coroutine in scope on the main dispatcher to animate the
 * send button. Setting attachmentsAvailable or chatPartnerName runs these steps again for the text
 * already in the field. scope must be assigned before onMessageChanged runs, including through the
 * attachmentsAvailable setter, or the lateinit read throws.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import app.message.repository.ActionLambda
import com.quaranix.messenger.android.databinding.ChatBoxViewBinding
import com.quaranix.winside.engage.android.R
import base.FeatureManager
import helpers.MessageHelper
import io.noties.markwon.editor.MarkwonEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.prefs.shared.ChannelMessageItem
import viewbinding.inflateMethod
import theme.ThemeSetupUtil
import app.setup.ChatBoxSendButtonToggle
import app.setup.ChatInputBaseLayout
import app.setup.NoOpCallback

class ChatBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ChatInputBaseLayout(context, attrs) {
    // The binding's inflate method is looked up reflectively; it may or may not take an attachToParent flag
    @JvmField val binding: ChatBoxViewBinding = run {
        val inflater = LayoutInflater.from(this.context)
        val method = inflateMethod(ChatBoxViewBinding::class.java)
        // When the method has three parameters, it is given true as attachToParent so the inflated
        // layout becomes this view's child; otherwise only the inflater and this view as parent
        // are passed.
        if (method.parameterTypes.size == 3) {
            method.invoke(null, inflater, this, true) as ChatBoxViewBinding
        } else {
            method.invoke(null, inflater, this) as ChatBoxViewBinding
        }
    }
    val message: String
        get() = ""

    internal var enabled: Boolean = false
    internal lateinit var helper: MessageHelper
    /**
     * Receives the message, attachment flag and quoted item from onSend; a screen replaces the
     * default to handle sending.
     */
    var stateHolder: (Any?, Any?, Any?) -> Unit = NoOpCallback()
    internal var scheduler: (Any?) -> Any? = ActionLambda(28)
    lateinit var scope: CoroutineScope
    /**
     * Holds the pending send-button update. onMessageChanged cancels it before launching the next
     * one, so with fast typing only the newest text decides the button state.
     */
    private var job: Job? = null
    lateinit var markwonEditor: MarkwonEditor
    lateinit var featureManager: FeatureManager

    var attachmentsAvailable = false
        set(value) {
            // An attachment alone is enough to enable sending, so any change here re-evaluates the
            // button for the current text.
            field = value
            onMessageChanged(binding.messageInputView.text.toString())
        }

    /**
     * Animates only on a real change. Enabling a disabled button tints it from n75 to
     * action_color, and disabling an enabled one tints it back. Asking for the state the button
     * already shows does nothing. The button's isEnabled flag picks the branch, and nothing in
     * this method sets it directly.
     */
    private fun setSendButtonState(s: Boolean) {
        when {
            s && !binding.sendButton.isEnabled -> {
                ThemeSetupUtil.animateTint(binding.sendButton, R.color.n75, R.color.action_color, ChatBoxSendButtonToggle(this, 0))
            }
            !s && binding.sendButton.isEnabled -> {
                ThemeSetupUtil.animateTint(binding.sendButton, R.color.action_color, R.color.n75, ChatBoxSendButtonToggle(this, 1))
            }
        }
    }

    var replyingToMessage: ChannelMessageItem? = null

    fun setMessage(m: String) {
        binding.messageInputView.setText(m)
    }

    fun onMessageChanged(m: String) {
        updateMessageLayout(m)
        job?.cancel()
        // Example: text "  " with no attachments gives false, so an enabled button fades to n75;
        // the same text with attachmentsAvailable true gives true.
        job = scope.launch(Dispatchers.Main) {
            setSendButtonState(m.isNotBlank() || attachmentsAvailable)
        }
    }

    /**
     * A hint shows only while the field is blank. It names chatPartnerName through the format
     * string, or uses the generic comment text when no name is set; once there is text, the hint
     * is cleared.
     */
    internal fun updateHint(m: String) {
        if (m.isBlank()) {
            if (chatPartnerName.isBlank()) {
                binding.messageInputView.setHint(R.string.shared_write_comment)
            } else {
                binding.messageInputView.hint = context.getString(R.string.shared_message_to_format, chatPartnerName)
            }
        } else {
            binding.messageInputView.hint = ""
        }
    }

    internal fun updateMessageLayout(m: String) {
        // A blank field is held to one line and ellipsized at the end, so a long hint is cut off.
        // Once there is text, the field can grow to five lines with no ellipsis.
        binding.messageInputView.maxLines = if (m.isBlank()) {
            1
        } else {
            5
        }
        binding.messageInputView.ellipsize = if (m.isBlank()) {
            TextUtils.TruncateAt.END
        } else {
            null
        }
        updateHint(m)
    }

    var chatPartnerName: String = ""
        set(value) {
            // Refreshing the hint right away lets a blank field show the new name.
            field = value
            updateHint(binding.messageInputView.text.toString())
        }

    /** Whether attachments go along with the message. */
    val hasAttachment: Boolean get() = attachmentsAvailable

    /** The message being replied to. */
    val quote: ChannelMessageItem? get() = replyingToMessage

    /** Hands [message], with [hasAttachment] and the quoted message, to the screen's send callback ([stateHolder]). */
    fun onSend(message: message.OutgoingMessage, hasAttachment: Boolean, quote: ChannelMessageItem?) = stateHolder(message, hasAttachment, quote)

    companion object {
        /** Read by the callbacks built in this view's file. */
        const val DEFAULT_VALUE = 0
    }
}
