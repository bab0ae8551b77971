/*
 * Shows one document attachment as a vertical row with its name, a size-and-extension description
 * and a file-type icon, and turns a tap on the row into an open, a cancel or a download depending
 * on the file's transfer state. bindAttachment must run after fileTransferManager is assigned,
 * because it takes the attachment's status LiveData from it and feeds that into transferState.
 * handleAttachmentClick then reads transferState's latest value to pick the action. The view is
 * its own coroutine scope on the main dispatcher for downloads, and it is a LifecycleOwner by
 * borrowing the lifecycle of its unwrapped context.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.text.TextUtils
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.quaranix.messenger.android.io.persistence.data.Attachment
import contexts.ContextUnwrapper
import app.persistence.dao.WikiArticleDao as AttachmentDao
import databinding.AttachmentDocsBinding
import app.attachment.AttachmentTypeMapper
import app.icons.fileIconResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import livedata.observeOnceForever as observeOnce
import navigation.UrlNavigator
import app.attachments.AttachmentOpener as FileSharingManager
import styleables.AttachmentDocsAttrs
import app.messaging.AttachmentRepository as FileTransferManager
import transfer.FileTransferStatus
import transfer.TransferDone
import transfer.TransferQueued
import transfer.TransferStarting
import transfer.TransferStored
import app.setup.ChatInputBaseLayout as BaseLinearLayout
import app.setup.setVisible as setShown
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class AttachmentDocs(
    context: Context,
    val attrs: AttributeSet?
) : BaseLinearLayout(context, attrs, 0, 0, 0), CoroutineScope, LifecycleOwner {

    companion object {

        @JvmStatic
        fun handleAttachmentClick(view: AttachmentDocs, attachment: Attachment) {
            // Nothing happens until a status has reached transferState, which is the case before
            // the source set up in bindAttachment has emitted.
            val status = view.transferState.value ?: return
            when (status) {
                // When the transfer is done or stored, a file on the device is opened; otherwise
                // the attachment's url, if it has one, is navigated to.
                TransferDone, TransferStored -> {
                    if (attachment != Attachment.EMPTY) {
                        if (attachment.hasFile()) {
                            // observeOnce waits for one status emission and then opens the file;
                            // the emitted value itself is not checked.
                            view.fileTransferManager.statusOf(attachment).observeOnce {
                                view.fileSharingManager.open(attachment)
                            }
                        } else if (attachment != Attachment.EMPTY) {
                            attachment.url?.let { url ->
                                view.urlNavigator.navigate(url)
                            }
                        }
                    }
                }
                is TransferQueued, TransferStarting -> {
                    if (attachment != Attachment.EMPTY) {
                        // Cancel the pending transfer of this attachment.
                        val cancelled = MutableLiveData<Unit>()
                        val id = attachment.id
                        val workManager = view.fileTransferManager.workManager
                        // The work name is the attachment id, so only a transfer enqueued under
                        // that same unique name is cancelled.
                        workManager.cancelUniqueWork(id)
                        cancelled.postValue(Unit)
                        cancelled.observeOnce { }
                    }
                }
                else -> {
                    // Every other status (not on the device, or failed) starts the file's transfer on the main-thread scope.
                    if (attachment != Attachment.EMPTY) {
                        // Runs on Dispatchers.Main under a SupervisorJob, so a failing download
                        // does not cancel other coroutines started from this view.
                        view.launch {
                            view.fileTransferManager.download(attachment)
                        }
                    }
                }
            }
        }
    }

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The cast throws ClassCastException if the unwrapped context is not a LifecycleOwner.
     */
    override val lifecycle: Lifecycle
        get() = (ContextUnwrapper.unwrap(context) as LifecycleOwner).lifecycle

    private val urlNavigator by lazy { UrlNavigator(context) }
    /**
     * Must be assigned before bindAttachment or a click; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fileTransferManager: FileTransferManager
    lateinit var fileSharingManager: FileSharingManager
    lateinit var attachmentDao: AttachmentDao

    /**
     * Styleable index 1 controls whether the description is shown (default true) and index 0 sets
     * the name's line limit (default 1); both are read once, at construction.
     */
    val showDescription = context.obtainStyledAttributes(attrs, AttachmentDocsAttrs.ATTRS, 0, 0).getBoolean(1, true)
    private val maxLines = context.obtainStyledAttributes(attrs, AttachmentDocsAttrs.ATTRS, 0, 0).getInt(0, 1)

    /**
     * Relays the status of whichever attachment is bound; handleAttachmentClick reads its current
     * value.
     */
    val transferState = MediatorLiveData<FileTransferStatus>()
    private val transferStateObserver: Observer<FileTransferStatus> = Observer {
        // Observed so transferState follows the transfer; a done transfer's row takes a tap, which opens the file.
    }
    private var clickListenerSet = false
    /** The state source of the file the row shows; a row reused for another file stops following the one before. */
    private var statusSource: androidx.lifecycle.LiveData<FileTransferStatus>? = null

    init {
        orientation = LinearLayout.VERTICAL
    }

    val binding: AttachmentDocsBinding =
        AttachmentDocsBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindAttachment(attachment: Attachment) {
        binding.apply {
            attachmentName.apply {
                ellipsize = TextUtils.TruncateAt.MIDDLE
                setMaxLines(this@AttachmentDocs.maxLines)
            }

            // Without this removal, later emissions for the old attachment would overwrite
            // transferState with a status that does not belong to the file now shown.
            statusSource?.let(transferState::removeSource)
            transferState.addSource(fileTransferManager.statusOf(attachment).also { statusSource = it }) { state ->
                transferState.value = state
            }
            // An active observer is what makes MediatorLiveData listen to its sources; repeated
            // binds pass the same observer and owner, which LiveData accepts without adding a
            // second observation.
            transferState.observe(this@AttachmentDocs, transferStateObserver)

            val fileName = attachment.name
            attachmentName.text = attachment.title ?: fileName
            // The extension is taken after the last dot and upper-cased with Locale.US, so
            // report.final.pdf gives PDF; a name with no dot gives an empty string, and only a
            // null name gives BIN.
            val fileType = (fileName?.substringAfterLast('.', "") ?: "bin").uppercase(Locale.US)
            val fileSize = attachment.size ?: 0L
            // A missing or zero size leaves only the type, for example PDF; otherwise the text is
            // the formatted size, a bullet, then the type.
            val description = if (fileSize > 0) {
                String.format("%s \u2022 %s", Formatter.formatFileSize(context, fileSize), fileType)
            } else {
                fileType
            }
            attachmentDescription.text = description
            if (!clickListenerSet) {
                // The lambda captures the attachment passed to this call, so a click acts on the
                // file that was bound when this listener was set.
                attachmentContainer.setOnClickListener {
                    handleAttachmentClick(this@AttachmentDocs, attachment)
                }
            }
            // The icon is derived from the attachment name alone, through the two mapper calls.
            attachmentIcon.setImageResource(
                fileIconResource(AttachmentTypeMapper.fromMimeType(AttachmentTypeMapper.typeFromExtension(attachment.name)), false)
            )
            // Hidden when the styleable flag at index 1 was false.
            attachmentDescription.setShown(showDescription)
        }
    }
}
