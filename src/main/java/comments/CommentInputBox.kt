package comments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.widget.doAfterTextChanged
import app.setup.AttachmentSourceListener
import app.timeline.tracking.AttachmentUpload
import bindings.ViewCommentInputBinding
import uploads.UploadsAdapter

/**
 * The comment input: a text field with a send button, a row of attachment sources (camera, gallery,
 * document) behind the attach button, and the list of the files picked for the comment.
 */
class CommentInputBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @JvmField
    val binding: ViewCommentInputBinding = ViewCommentInputBinding.inflate(LayoutInflater.from(context), this)

    private var listener: AttachmentSourceListener? = null

    init {
        binding.attachButton.setOnClickListener {
            binding.attachmentOptions.visibility = if (binding.attachmentOptions.visibility == VISIBLE) GONE else VISIBLE
        }
        binding.cameraButton.setOnClickListener { listener?.onCameraClick() }
        binding.galleryButton.setOnClickListener { listener?.onGalleryClick() }
        binding.documentButton.setOnClickListener { listener?.onDocumentClick() }
        // Send starts disabled and takes a tap only once the text is not blank (the comment box's rule).
        binding.sendButton.isEnabled = false
        binding.inputBox.doAfterTextChanged { updateSendButton() }
    }

    fun getBinding(): ViewCommentInputBinding = binding

    fun setOnInputBoxListener(listener: AttachmentSourceListener?) {
        this.listener = listener
    }

    fun setSendButtonClickHandler(handler: () -> Unit) {
        binding.sendButton.setOnClickListener { handler() }
    }

    fun getMessage(): String = binding.inputBox.text?.toString().orEmpty()

    fun setMessage(message: String) {
        binding.inputBox.setText(message)
    }

    /**
     * Shows [uploads] in the attachments list, when the list shows them through an [UploadsAdapter]; as a copy, since a
     * removal hands back the same list changed in place, which the adapter would take as no change. Send is held while
     * one of them is not uploaded, by the rule the reply box's uploads observer (app.actions.UploadObserver) applies.
     */
    fun setUploads(uploads: List<AttachmentUpload>?) {
        (binding.attachmentsList.adapter as? UploadsAdapter)?.submitList(uploads.orEmpty().toList())
        setUploadingAttachments(uploads.orEmpty().any { it.uploadState != com.quaranix.messenger.android.io.model.UploadState.UPLOADED })
    }

    private var uploading = false
    private var sending = false

    /** While a picked file is not yet uploaded (or its upload failed), the send button takes no tap. */
    fun setUploadingAttachments(uploading: Boolean) {
        this.uploading = uploading
        updateSendButton()
    }

    /** While a comment is being sent, the send button takes no second tap. */
    fun setSending(sending: Boolean) {
        this.sending = sending
        updateSendButton()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.inputBox.isEnabled = enabled
        updateSendButton()
        binding.attachButton.isEnabled = enabled
    }

    /** Send takes a tap only in an enabled box with text that is neither sending nor waiting for an upload. */
    private fun updateSendButton() {
        binding.sendButton.isEnabled = isEnabled && !sending && !uploading && getMessage().isNotBlank()
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
        binding.inputBox.requestFocus(direction, previouslyFocusedRect)

    /** Hides the attachment sources. */
    fun close() {
        binding.attachmentOptions.visibility = GONE
    }

    /** Back to the plain input once a picker returns: the attachment sources are hidden. */
    fun reset() {
        close()
    }
}
