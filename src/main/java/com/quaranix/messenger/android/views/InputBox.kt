/*
 * Chat input bar that is its own coroutine scope, running on the main dispatcher under a
 * SupervisorJob that is replaced when the view detaches. The init block wires up the send button,
 * the content-commit listener, the text watchers and the attachment-source buttons. Each text
 * change goes through onMessageChanged, which sets lines, ellipsis and hint, then launches a job
 * that calls onMessageTextChanged and updates the send-button tint. A send click takes the text,
 * clears the field and passes the text and uploadingAttachments to sendButtonClickHandler.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quaranix.messenger.android.databinding.InputBoxBinding
import com.quaranix.winside.engage.android.R
import input.MoreOptionsClick
import io.noties.markwon.Markwon
import io.noties.markwon.editor.MarkwonEditor
import io.noties.markwon.editor.MarkwonEditorTextWatcher
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.wiki.ui.AppModuleDefinitions
import theme.ThemeSetupUtil
import app.kudos.ui2.FieldTextWatcher
import app.setup.AttachmentSourceListener
import app.setup.ChatInputBaseLayout
import app.setup.DispatchLambda
import app.setup.InputBoxActionAdapter
import widget.fontFor
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

class InputBox @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        ChatInputBaseLayout(context, attrs, 0, 0, 2), View.OnClickListener, CoroutineScope {

    @JvmField val binding: InputBoxBinding = InputBoxBinding.inflate(LayoutInflater.from(context), this, true)

    val message: String
        get() = ""

    init {
        // isInEditMode is true in layout previews, so a preview gets only the inflated layout,
        // with no listeners, thread pool or font.
        if (!isInEditMode) {
            val commitListener = MoreOptionsClick(this, 4)
            binding.sendButton.setOnClickListener(this)
            // The button starts disabled, and setSendButtonState animates it to enabled once there
            // is text.
            binding.sendButton.isEnabled = false
            binding.messageInputView.commitContentListener = commitListener
            binding.messageInputView.addTextChangedListener(FieldTextWatcher(this, 4))
            // Markdown styling is pre-rendered on a cached thread pool before it is applied to the
            // field.
            binding.messageInputView.addTextChangedListener(MarkwonEditorTextWatcher.withPreRender(
                    markwonEditor,
                    Executors.newCachedThreadPool(),
                    binding.messageInputView
            ))
            binding.messageInputView.typeface = binding.messageInputView.fontFor()

            // Each attachment source gets its own adapter, built from this box and a separate
            // selector for files, gallery and camera.
            binding.expandableImageButtonLayout.apply {
                setChooseFromFilesClickHandler(InputBoxActionAdapter(this@InputBox, 4))
                setChooseFromGalleryClickHandler(InputBoxActionAdapter(this@InputBox, 3))
                setTakePictureHandler(InputBoxActionAdapter(this@InputBox, 2))
            }
        }
    }

    var uploadingAttachments: Boolean = false
        set(value) {
            // While attachments upload, sending stays disabled even with text, so a change here
            // re-runs the button logic for the current text.
            field = value
            onMessageChanged(binding.messageInputView.text.toString())
        }

    /**
     * The latest text-change job. Each new change cancels it, so an older onMessageTextChanged or
     * tint update cannot run after a newer one.
     */
    var job: Job? = null
    lateinit var markwon: Markwon
    lateinit var markwonEditor: MarkwonEditor
    @JvmField var onInputBoxListener: AttachmentSourceListener? = null

    /**
     * Animates only when the requested state differs from the button's current isEnabled, in
     * either direction between n75 and action_color.
     */
    private fun setSendButtonState(s: Boolean) {
        when {
            s && !binding.sendButton.isEnabled -> {
                ThemeSetupUtil.animateTint(binding.sendButton, R.color.n75, R.color.action_color, InputBoxActionAdapter(this, 0))
            }
            !s && binding.sendButton.isEnabled -> {
                ThemeSetupUtil.animateTint(binding.sendButton, R.color.action_color, R.color.n75, InputBoxActionAdapter(this, 1))
            }
        }
    }

    fun setMessage(m: String) {
        binding.messageInputView.setText(m)
    }

    fun onMessageChanged(m: String) {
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
        job?.cancel()
        // The job runs in this scope, so it is on the main dispatcher and is cancelled with
        // supervisorJob on detach. Example: "hi" while uploadingAttachments is true gives false
        // and leaves the button disabled.
        job = launch {
            onMessageTextChanged(m)
            setSendButtonState(m.isNotBlank() && !uploadingAttachments)
        }
    }

    /**
     * Parent of every coroutine launched here. Because it is a SupervisorJob, one failing child
     * does not cancel the others.
     */
    var supervisorJob: CompletableJob = SupervisorJob()
    var sendButtonClickHandler: (String, Boolean) -> Unit = AppModuleDefinitions(5)

    override val coroutineContext: CoroutineContext
        get() = supervisorJob + Dispatchers.Main

    /**
     * A null view or any id other than sendButton is ignored. The text is read before the field is
     * cleared, because the handler runs after the clear.
     */
    override fun onClick(View: View?) {
        when (View?.id ?: return) {
            R.id.sendButton -> {
                val message = binding.messageInputView.text.toString()
                binding.messageInputView.setText("")
                sendButtonClickHandler.invoke(message, uploadingAttachments)
            }
        }
    }

    var chatPartnerName: String = ""
        set(value) {
            field = value
            updateHint(binding.messageInputView.text.toString())
        }

    /**
     * Called from the text-change job with each new text, before the send button is updated.
     */
    var onMessageTextChanged: (String) -> Any? = DispatchLambda(2)

    /**
     * A hint shows only for a blank field: the partner-name format when chatPartnerName is set,
     * otherwise the generic comment text.
     */
    internal fun updateHint(m: String) {
        if (m.isBlank()) {
            if (chatPartnerName.isBlank()) {
                binding.messageInputView.hint = context.getString(R.string.shared_write_comment)
            } else {
                binding.messageInputView.hint = context.getString(R.string.shared_message_to_format, chatPartnerName)
            }
        } else {
            binding.messageInputView.hint = ""
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops pending text-change jobs once the view leaves the window. A cancelled
        // job cannot start new coroutines, so a fresh SupervisorJob is installed to keep launches
        // working after a later re-attach.
        supervisorJob.cancel()
        supervisorJob = SupervisorJob()
    }
}
