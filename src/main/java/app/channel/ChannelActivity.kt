/*
 * Hosts a channel's chat screen: a reverse-ordered message list above a chat box that sends text,
 * attaches files, gallery images or camera photos, and records voice messages. onCreate connects
 * the view model's LiveData streams to the views and builds the chat box controls by hand, then
 * creates helpers that are otherwise built lazily from this activity. Picked content comes back
 * through onActivityResult under request codes 101, 102 and 103 and ends in
 * viewModel.addAttachment. Pending uploads come from a Room query observed as a debounced stream.
 * A voice recording starts when isRecording turns true and ends in stopVoiceRecording, which
 * onPause also calls while a recording is running.
 */
package app.channel

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.toLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import app.base.BaseActivity
import chat.ChatHeaderBinder
import chat.UploadClickListener
import app.attachments.UrlOpener
import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.messenger.android.paging.UIPagedListState
import com.quaranix.winside.engage.android.R
import chat.channel.ChannelWithContactsModel
import databinding.ActivityChannelBinding
import ui.SpacingItemDecoration
import dialogs.DialogManager
import app.timeline.tracking.CommunityFile as ChannelContact
import app.timeline.tracking.AttachmentUpload as FileUpload
import files.FileUtils
import app.attachments.AttachmentOpener
import handlers.ContentFormatter
import handlers.ScrollStateStore
import handlers.SendFailureHandler
import handlers.UploadHandler
import io.noties.markwon.editor.MarkwonEditorTextWatcher
import io.reactivex.BackpressureStrategy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navigation.openLink
import livedata.observeOnce
import livedata.observeOnceForever
import logging.Logger
import paging.PagedListStateDelegate
import app.channel.MessageSyncController
import text.CommitContentHandler
import text.StringResource
import app.core.ChatUserHelper
import util.debounced
import app.core.dpToPx
import util.showConfirmationDialog
import views.goneIf
import app.setup.ViewExtensions.hideKeyboard
import views.regularTypeface
import views.selectableBackground
import views.showIf
import app.core.dpToPx as toPx
import watchers.ChatBoxTextWatcher
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Abstract base for the channel screens, acting as URL opener, message click listener and upload
 * click listener for its adapters. The lateinit collaborators must be set before onCreate runs:
 * onCreate reads modelSyncer and notificationRemover, and onChannelLoaded reads contactUtils.
 */
abstract class ChannelActivity : BaseActivity(0, 4), UrlOpener, MessageClickListener, UploadClickListener {
    lateinit var binding: ActivityChannelBinding
    var job: Job? = null
    /**
     * Refreshed from the channel's isReadOnly flag on every contacts emission; a null flag counts
     * as false.
     */
    var isReadOnly = false
    /**
     * Recomputed on every contacts emission: true only when a pinned record exists and its role
     * equals 1.
     */
    var isGroupAdmin = false
    var filePickerLauncher: ActivityResultLauncher<Intent>? = null
    lateinit var attachmentOpener: AttachmentOpener
    lateinit var chatHeaderBinder: ChatHeaderBinder
    lateinit var contentFormatter: ContentFormatter
    lateinit var sendFailureHandler: SendFailureHandler
    lateinit var uploadHandler: UploadHandler
    lateinit var notificationRemover: ChannelReadObserver
    lateinit var modelSyncer: MessageSyncController
    lateinit var scrollStateStore: ScrollStateStore
    lateinit var contactUtils: ChatUserHelper

    /**
     * Read from the launching intent's "channelId" extra on first use. Both !! throw if the extras
     * or the string are missing, so every channel screen must be started with this extra.
     */
    val channelId: String by lazy { intent.extras!!.getString("channelId")!! }
    val viewModel: ChannelViewModel by viewModels()
    /**
     * Defaults to GROUP; subclasses override it for other channel types.
     */
    open val channelType: ChannelType = ChannelType.GROUP
    val messageAdapter: ChannelMessageAdapter by lazy { ChannelMessageAdapter(this) }
    /**
     * reverseLayout is true, so adapter position 0 sits at the bottom of the screen; the
     * scroll-to-bottom button relies on this when it scrolls to position 0.
     */
    private val messageLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true) }
    val scrollHandler by lazy { MessageScrollHandler(this) }
    private val channelEventsBinder by lazy { ChannelEventsBinder(this) }
    private val messageSendHandler by lazy { MessageSendHandler(this) }
    private val channelReadTracker by lazy { ChannelReadTracker(this) }
    private val messageItemDecoration by lazy { MessageItemDecoration(this) }
    private val messageDraftHandler by lazy { MessageDraftHandler(this) }
    private val attachmentsLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }
    private val attachmentUploadAdapter by lazy { AttachmentUploadAdapter(this) }
    /**
     * Opens a GET_CONTENT picker for images with multiple selection allowed, so the result under
     * request 102 can carry several items in clipData or a single Uri in data.
     */
    private val chooseFromGalleryClickHandler: () -> Unit = {
        startActivityForResult(
            Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true),
            102
        )
    }
    /**
     * Accepts any MIME type and picks a single item; the result comes back under request 101.
     */
    private val chooseFromFilesClickHandler: () -> Unit = {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 101)
    }
    /**
     * Content committed from the keyboard reaches this handler through CommitContentHandler and is
     * attached as given, without the file-path conversion used for request 101.
     */
    private val chooseFileFromKeyboardHandler: (Uri) -> Unit = { uri ->
        viewModel.addAttachment(true, uri)
    }
    /**
     * Holds the temp file the camera is asked to write to, from the launch of request 103 until
     * its result, which reads the file and clears the field.
     */
    private var cameraOutputFile: File? = null
    /**
     * Each tap creates a new camera_*.jpg in cacheDir. The camera gets a URI from
     * FileUtils.getContentUri as EXTRA_OUTPUT, and the intent grants it write permission to that
     * URI.
     */
    private val takePictureHandler: () -> Unit = {
        val file = File.createTempFile("camera_", ".jpg", cacheDir)
        cameraOutputFile = file
        startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getContentUri(this, Uri.fromFile(file)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
            103
        )
    }
    private val startRecordingClickHandler: () -> Unit = {
        viewModel.onStartRecordingClicked()
    }
    /**
     * The stop button passes true, meaning the recording is finished; the cancel button passes
     * false.
     */
    private val stopRecordingClickHandler: (Boolean) -> Unit = { isConfirming ->
        stopVoiceRecording(isConfirming)
    }
    /**
     * Hides the reply preview and clears the chat box quote, so the next message is sent without a
     * quote.
     */
    private val removeReplyingToMessageClickHandler: () -> Unit = {
        binding.replyingToMessage.visibility = View.GONE
        binding.chatBox.quote = null
    }
    /**
     * Runs after a send: it queues a scroll to the last message for the scroll handler and drops
     * any reply quote.
     */
    private val sendButtonClickDoneHandler: () -> Unit = {
        scrollHandler.pendingScroll = ScrollQueue.SCROLL_TO_LAST_MESSAGE
        removeReplyingToMessageClickHandler()
    }
    /**
     * A single recorder serves the whole activity; stopVoiceRecording resets it when stopping
     * fails, so the next recording starts from a clean state.
     */
    val mediaRecorder: MediaRecorder by lazy { MediaRecorder() }
    /**
     * The list view, adapter and paged messages are passed as lambdas, not values, because binding
     * is not yet set while this field is being initialised.
     */
    val pagedListUIState: UIPagedListState by PagedListStateDelegate(
        { binding.messageList },
        { messageAdapter },
        { viewModel.pagedCoyoMessages }
    )

    /**
     * Runs on every contacts emission. A deleted channel, or one whose contacts no longer include
     * the current user, calls finish(); the rest of the method still runs, because finish() does
     * not return. Afterwards the chat box lock is applied and the read-only and admin flags are
     * refreshed.
     */
    open fun onChannelLoaded(channelWithContacts: ChannelWithContactsModel) {
        // isDeleted is nullable; only an explicit true counts, so null is treated as not deleted.
        val isDeleted = channelWithContacts.channel.isDeleted == true
        val contacts = channelWithContacts.channelContacts
        if (!isDeleted) {
            if (!contactUtils.containsCurrentUser(contacts)) {
                finish()
            }
        } else {
            finish()
        }
        val chatBox = binding.chatBox
        val utils = contactUtils
        // The input is locked as soon as another contact of the channel is blocked or inactive
        var hasInactiveContact = false
        for (contact in contacts) {
            val session = utils.session
            // When the session's current user id is blank, the condition fails for every contact
            // and nothing is locked. Example: contacts are the current user (active) and B
            // (blocked); B sets the flag and the loop stops at B.
            if (!session.currentUserId.isBlank() && contact.id != session.currentUserId &&
                (contact.isBlocked || !contact.isActive)
            ) {
                hasInactiveContact = true
                break
            }
        }
        // The chat box flag is stored as well as applied, because stopVoiceRecording later reads
        // inputDisabled to decide whether the record button reappears.
        chatBox.inputDisabled = hasInactiveContact
        val chatBoxBinding = chatBox.binding
        chatBoxBinding.messageInput.isEnabled = !hasInactiveContact
        showIf(chatBoxBinding.lockButton, hasInactiveContact)
        // The attachment row is also hidden when feature settings disable attachments, whether or
        // not the input is locked.
        goneIf(
            chatBoxBinding.buttonLayout,
            hasInactiveContact || chatBox.featureManager.settings.isAttachmentsDisabled()
        )
        // While locked, only the lock button remains; the send and record buttons are hidden along
        // with the input.
        goneIf(chatBoxBinding.sendButton, hasInactiveContact)
        goneIf(chatBoxBinding.startRecordingButton, hasInactiveContact)
        isReadOnly = channelWithContacts.channel.isReadOnly ?: false
        val channelPinned = channelWithContacts.channelPinned
        isGroupAdmin = channelPinned != null && channelPinned.role == 1
    }

    /**
     * isLeave selects the leave or archive texts. The activity finishes only when the dialog
     * result is exactly true, so false or null keep it open; a confirmed archive goes to the server.
     */
    fun showLeaveOrArchiveDialog(isLeave: Boolean) {
        val chatBox = binding.chatBox
        hideKeyboard(chatBox)

        val contentStringId =
            if (isLeave) R.string.shared_leave else R.string.messaging_channel_archive
        val textContentId =
            if (isLeave) {
                R.string.messaging_channel_leave_confirmation
            } else {
                R.string.messaging_channel_archive_confirmation
            }
        // The confirming button is labelled with the action's own word, archive or leave, and
        // cancel is the other button.
        val negativeActionButtonText =
            if (!isLeave) R.string.shared_archive else R.string.shared_leave

        val model = viewModel
        showConfirmationDialog(
            StringResource(arrayOf(), contentStringId),
            StringResource(arrayOf(), textContentId),
            StringResource(arrayOf(), negativeActionButtonText),
            StringResource(arrayOf(), R.string.shared_cancel),
            model.dialogs
        ).observe(this) { confirmed ->
            if (confirmed == true) {
                // Only archiving calls the server, subscribed on the io scheduler, and its errors
                // go to the view model's error handler. The activity finishes right away in both
                // cases, without waiting for the archive call to complete.
                if (!isLeave) model.channelsRepository.archiveChannel(channelId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ }, { model.errorHandler.handle(it) })
                finish()
            }
        }
    }

    /**
     * Opens a chat with the tapped contact through the navigator. If opening throws, the view
     * model's openChatFailed messages are shown as toasts.
     */
    fun openContactChat(contact: ChannelContact) {
        try {
            getNavigator().openChat(contact.id, true)
        } catch (e: Exception) {
            viewModel.openChatFailed.observe(this) { showToast(it) }
        }
    }

    /**
     * Does nothing for Attachment.EMPTY. Otherwise it cancels any unique WorkManager work named by
     * the attachment's id; the long-press menu's cancel entry calls this method.
     */
    fun openAttachment(attachment: Attachment) {
        val model = viewModel
        if (attachment != Attachment.EMPTY) {
            val repository = model.attachmentRepository
            val result = MutableLiveData<Unit>()
            repository.workManager.cancelUniqueWork(attachment.id)
            result.value = Unit
            result.observeOnce(this) { }
        }
    }

    /**
     * Skips Attachment.EMPTY. Otherwise it starts the repository download and observes the
     * returned LiveData once with observeOnceForever, which is not tied to this activity's
     * lifecycle.
     */
    fun downloadAttachment(attachment: Attachment) {
        val model = viewModel
        if (attachment != Attachment.EMPTY) {
            model.attachmentRepository.download(attachment).observeOnceForever { }
        }
    }

    /**
     * Called when the toolbar title is tapped; each subclass decides what to show.
     */
    abstract fun onChannelDataChanged()

    /**
     * Shows a string resource through the view model's dialog manager. The cast throws if dialogs
     * holds any other type.
     */
    fun showToast(message: Int) {
        val model = viewModel
        (model.dialogs as DialogManager).showMessage(message, arrayOf<Any>()).observe(this) { }
    }

    /** A message already in words, such as an error's text. */
    fun showToast(message: String) = android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()

    /**
     * First restores the idle chat box: input visible, attachment row shown if settings allow,
     * record button shown unless input is locked, and recording controls and send hidden. Then it
     * stops the recorder. With isRecordingFinished true, the audio message is sent and the method
     * returns. With false, the view model stops the current voice message and a scroll to the last
     * message is queued. If MediaRecorder.stop throws, for example when nothing was captured, the
     * failure toast appears and the recorder is reset.
     */
    fun stopVoiceRecording(isRecordingFinished: Boolean) {
        val chatBox = binding.chatBox
        val chatBoxBinding = chatBox.binding
        chatBoxBinding.cancelRecordingButton.visibility = View.GONE
        chatBoxBinding.messageInput.visibility = View.VISIBLE
        chatBoxBinding.recordingLayout.visibility = View.GONE
        chatBoxBinding.buttonLayout.visibility =
            if (chatBox.featureManager.settings.isAttachmentsDisabled()) View.GONE else View.VISIBLE
        chatBoxBinding.startRecordingButton.visibility = if (chatBox.inputDisabled) View.GONE else View.VISIBLE
        chatBoxBinding.stopRecordingButton.visibility = View.GONE
        chatBoxBinding.sendButton.visibility = View.GONE
        // The chronometer is stopped before the recorder, so the timer halts even when stopping
        // the recorder fails.
        chatBoxBinding.recordingTimer.stop()
        try {
            mediaRecorder.stop()
            if (isRecordingFinished) {
                viewModel.sendAudioMessage()
                return
            }
            viewModel.stopCurrentVoiceMessage()
            scrollHandler.pendingScroll = ScrollQueue.SCROLL_TO_LAST_MESSAGE
        } catch (e: Exception) {
            showToast(R.string.messaging_voice_message_start_recording_failed)
            mediaRecorder.reset()
        }
    }

    /**
     * Opens the link through the host activity. Any exception goes to the view model's error
     * handler instead of propagating.
     */
    final override fun openUrl(url: String) {
        try {
            openLink(getHostActivity(), url)
        } catch (e: Exception) {
            viewModel.errorHandler.handle(e)
        }
    }

    /**
     * The lifecycle tracker is notified first, for every result. Results that are not OK, and
     * unknown request codes, go to super. OK results for 101, 102 and 103 each end in
     * addAttachment with true as the first argument.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getLifecycleTracker().onResult()
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            when (requestCode) {
                // Request 101 comes from chooseFromFilesClickHandler. The content URI is resolved
                // to a file path, and that path is made a file Uri again. Parse failures are only
                // logged.
                101 -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            val path = FileUtils.getFile(this, uri).path
                            // When FileUtils.getFile gives no path, nothing is attached and
                            // nothing is logged.
                            if (path != null) {
                                try {
                                    val model = viewModel
                                    val parsed = Uri.fromFile(File(path))
                                    model.addAttachment(true, parsed)
                                } catch (e: Exception) {
                                    Logger.log("Uri could not be parsed")
                                }
                            }
                        }
                    }
                }
                102 -> {
                    if (data != null) {
                        val clipData = data.clipData
                        // With multiple selection, items arrive in clipData, and itemCount is 0
                        // when clipData is absent. Example: three images picked gives three
                        // addAttachment calls in clip order; a picker that only sets data falls to
                        // the single-Uri branch.
                        val itemCount = clipData?.itemCount ?: 0
                        if (itemCount > 0) {
                            val items = data.clipData
                            if (items != null) {
                                for (index in 0 until itemCount) {
                                    viewModel.addAttachment(true, items.getItemAt(index).uri)
                                }
                            }
                        } else {
                            val uri = data.data
                            if (uri != null) {
                                viewModel.addAttachment(true, uri)
                            }
                        }
                    }
                }
                // Request 103 comes from the camera intent. The photo written to the output file is
                // attached as a content URI; otherwise a returned URI's path is wrapped as a file
                // URI and converted to a content URI before it is attached.
                103 -> {
                    // The field is read and cleared before checking, so a later result can never
                    // reuse this file. A missing or zero-length file means the camera wrote
                    // nothing there, so the returned data Uri is tried instead.
                    val captured = cameraOutputFile
                    cameraOutputFile = null
                    if (captured != null && captured.length() > 0) {
                        try {
                            viewModel.addAttachment(true, FileUtils.getContentUri(this, Uri.fromFile(captured)))
                        } catch (e: Exception) {
                            Logger.log("Uri could not be parsed")
                        }
                    } else if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            val path = uri.path
                            if (path != null) {
                                try {
                                    val fileUri = Uri.fromFile(File(path))
                                    viewModel.addAttachment(true, FileUtils.getContentUri(this, fileUri))
                                } catch (e: Exception) {
                                    Logger.log("Uri could not be parsed")
                                }
                            }
                        }
                    }
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * LiveData delivers to an owner only once it is started. That is why observers registered here
     * before binding is inflated, such as the contacts observer that calls onChannelLoaded, still
     * find binding set. The method is final, so subclasses add behaviour through the open and
     * abstract hooks instead.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val model = viewModel
        val id = channelId
        // This fetch is observed once, without a lifecycle, only to pass its result to
        // onChannelFetched. A second fetch observed further down refreshes the options menu.
        model.fetchPinnedMessage(id).observeOnceForever { model.onChannelFetched(it) }
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why the registration sits in onCreate; its callback ignores the result.
        this.filePickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            }

        viewModel.contacts.observe(this) { onChannelLoaded(it) }

        binding = ActivityChannelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.apply {
            setSupportActionBar(this)
            setNavigationOnClickListener { finish() }
        }
        binding.toolbarTitle.setOnClickListener { onChannelDataChanged() }

        val chatBox = binding.chatBox
        // Sends go through messageSendHandler, draft changes go to messageDraftHandler, and the
        // chat box uses this activity as its scope.
        val sendButtonClickHandler = messageSendHandler::clicked
        val onMessageTextChanged = messageDraftHandler.onMessageTextChanged
        chatBox.sendButtonClickHandler = sendButtonClickHandler
        chatBox.onMessageTextChanged = onMessageTextChanged
        chatBox.scope = this
        chatBox.gravity = Gravity.CENTER_HORIZONTAL
        chatBox.setBackgroundColor(ContextCompat.getColor(chatBox.context, R.color.background_white))
        chatBox.inputCommitContentListener = CommitContentHandler(chooseFileFromKeyboardHandler)
        val chatBoxBinding = chatBox.binding
        val buttonLayout = chatBoxBinding.buttonLayout
        // The gravity is set twice; the later value, BOTTOM or START, is the one that takes
        // effect.
        chatBox.gravity = Gravity.BOTTOM or Gravity.START
        buttonLayout.visibility =
            if (chatBox.featureManager.settings.isAttachmentsDisabled()) View.GONE else View.VISIBLE
        // The attachment options start expanded only while no message text has been entered
        val initialState: ExpandableLayoutState =
            if (chatBox.draftText.length == 0) ExpandedState else CollapsedState
        val galleryHandler: () -> Unit = { chooseFromGalleryClickHandler() }
        val filesHandler: () -> Unit = { chooseFromFilesClickHandler() }
        val cameraHandler: () -> Unit = { takePictureHandler() }
        // The state is assigned before the buttons read toggleVisibility and optionsVisibility
        // from it, so their initial visibility matches it. Example: with an empty draft the row is
        // expanded.
        buttonLayout.state = initialState
        val buttonsBinding = buttonLayout.binding
        val expandButton = buttonsBinding.expandButton
        expandButton.setBackgroundResource(selectableBackground(expandButton))
        expandButton.setImageResource(R.drawable.ic_attachments_minimized)
        expandButton.visibility = buttonLayout.state.toggleVisibility
        expandButton.setOnClickListener { buttonLayout.toggle() }
        val documentButton = buttonsBinding.documentButton
        documentButton.setBackgroundResource(selectableBackground(documentButton))
        documentButton.setImageResource(R.drawable.ic_document)
        documentButton.visibility = buttonLayout.state.optionsVisibility
        documentButton.setOnClickListener { filesHandler() }
        val optionButtons = buttonLayout.optionButtons
        optionButtons.add(documentButton)
        val cameraButton = buttonsBinding.cameraButton
        cameraButton.setBackgroundResource(selectableBackground(cameraButton))
        cameraButton.setImageResource(R.drawable.ic_camera)
        cameraButton.visibility = buttonLayout.state.optionsVisibility
        cameraButton.setOnClickListener { cameraHandler() }
        optionButtons.add(cameraButton)
        val galleryButton = buttonsBinding.galleryButton
        galleryButton.setBackgroundResource(selectableBackground(galleryButton))
        galleryButton.setImageResource(R.drawable.ic_gallery)
        galleryButton.visibility = buttonLayout.state.optionsVisibility
        galleryButton.setOnClickListener { galleryHandler() }
        optionButtons.add(galleryButton)
        chatBoxBinding.recordingLayout.visibility = View.GONE
        val inputContainer = chatBoxBinding.inputContainer
        inputContainer.setBackgroundResource(selectableBackground(inputContainer))
        val recordingTimer = chatBoxBinding.recordingTimer
        recordingTimer.setTextColor(ContextCompat.getColor(recordingTimer.context, R.color.n200))
        recordingTimer.gravity = Gravity.CENTER_VERTICAL
        // The listener set on the chat box a few lines above is passed on to the input view, so
        // keyboard-committed content reaches chooseFileFromKeyboardHandler.
        val commitContentListener = chatBox.inputCommitContentListener
        val messageInput = chatBoxBinding.messageInput
        messageInput.commitContentListener = commitContentListener
        val inputBackground = GradientDrawable()
        inputBackground.shape = GradientDrawable.RECTANGLE
        // The input gets a filled rounded background with a 19 dp corner radius on a 40 dp minimum
        // height.
        inputBackground.cornerRadius = toPx(19).toFloat()
        inputBackground.setColor(ResourcesCompat.getColor(messageInput.resources, R.color.n35, null))
        messageInput.background = inputBackground
        messageInput.setHint(R.string.shared_write_comment)
        messageInput.setTextAppearance(R.style.TextAppearance_Coyo_Default)
        messageInput.typeface = regularTypeface(messageInput)
        messageInput.inputType = 213073
        messageInput.minHeight = toPx(40)
        messageInput.gravity = Gravity.CENTER_VERTICAL
        // The input has two watchers: ChatBoxTextWatcher updates the chat box from the text, and
        // Markwon's pre-render watcher computes markdown spans on a cached thread pool before
        // applying them to the input.
        messageInput.addTextChangedListener(ChatBoxTextWatcher(chatBox))
        val markwonEditor = chatBox.markwonEditor
        val service = Executors.newCachedThreadPool()
        messageInput.addTextChangedListener(
            MarkwonEditorTextWatcher.withPreRender(markwonEditor, service, messageInput)
        )
        val minHeight = toPx(40)
        val cancelButton = chatBoxBinding.cancelRecordingButton
        cancelButton.minHeight = minHeight
        val cancelBackground = GradientDrawable()
        cancelBackground.shape = GradientDrawable.RECTANGLE
        cancelBackground.cornerRadius = toPx(19).toFloat()
        cancelBackground.setColor(ResourcesCompat.getColor(cancelButton.resources, R.color.n35, null))
        cancelButton.background = cancelBackground
        cancelButton.visibility = View.GONE
        cancelButton.gravity = Gravity.CENTER_HORIZONTAL
        cancelButton.text = cancelButton.resources.getString(R.string.messaging_voice_message_cancel)
        cancelButton.setTextAppearance(R.style.TextAppearance_Coyo_Default)
        cancelButton.typeface = cancelButton.resources.getFont(R.font.bold)
        cancelButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cancelButton.setTextColor(ContextCompat.getColor(cancelButton.context, R.color.r400))
        cancelButton.setOnClickListener { stopRecordingClickHandler(false) }
        // The draft is cleared only after the attachment row's initial state has been chosen from
        // it, and send starts disabled.
        chatBox.updateText("")
        val sendButton = chatBoxBinding.sendButton
        sendButton.isEnabled = false
        sendButton.setBackgroundResource(selectableBackground(sendButton))
        sendButton.setOnClickListener(
            SendButtonClickListener(chatBoxBinding, chatBox, sendButtonClickDoneHandler)
        )
        val startRecordingButton = chatBoxBinding.startRecordingButton
        // The record button starts hidden; onChannelLoaded and stopVoiceRecording later decide
        // whether it shows.
        startRecordingButton.visibility = View.GONE
        startRecordingButton.isEnabled = true
        startRecordingButton.setBackgroundResource(selectableBackground(startRecordingButton))
        startRecordingButton.setOnClickListener { startRecordingClickHandler() }
        val stopRecordingButton = chatBoxBinding.stopRecordingButton
        stopRecordingButton.setOnClickListener { stopRecordingClickHandler(true) }
        stopRecordingButton.visibility = View.GONE
        stopRecordingButton.isEnabled = true
        stopRecordingButton.setBackgroundResource(selectableBackground(stopRecordingButton))

        binding.attachmentList.apply {
            visibility = View.GONE
            setBackgroundColor(ContextCompat.getColor(context, R.color.channel_message_background_color))
            layoutManager = attachmentsLayoutManager
            addItemDecoration(SpacingItemDecoration(0, dpToPx(4), true))
            adapter = attachmentUploadAdapter
        }

        binding.messageList.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.channel_message_background_color))
            layoutManager = messageLayoutManager
            adapter = messageAdapter

            this.addItemDecoration(messageItemDecoration)
            // Both headers read the shown messages through messageStateHolder; the unread label
            // comes from the lazy unreadHeaderDecoration declared below.
            this.addItemDecoration(HeaderItemDecoration(this@ChannelActivity, unreadHeaderDecoration, DayHeaderDecoration(this@ChannelActivity, messageStateHolder, rendering.DayRenderer())))
            // Zero change and move durations make item updates, including the full refreshes
            // triggered by pinned-message and retry events, redraw at once instead of animating.
            itemAnimator?.apply {
                changeDuration = 0
                moveDuration = 0
            }
        }

        val scrollToBottomButton = binding.scrollToBottomButton
        // Position 0 is the bottom of the reversed list.
        val scrollToBottomClickHandler: () -> Unit = {
            binding.messageList.scrollToPosition(0)
        }
        scrollToBottomButton.setBackgroundResource(selectableBackground(scrollToBottomButton))
        scrollToBottomButton.setPadding(dpToPx(11), dpToPx(11), dpToPx(11), dpToPx(10))
        scrollToBottomButton.isClickable = true
        scrollToBottomButton.setOnClickListener { scrollToBottomClickHandler() }
        val resources = scrollToBottomButton.resources
        val radius = toPx(14).toFloat()
        val strokeWidth = toPx(1)
        val buttonBackground = GradientDrawable()
        buttonBackground.shape = GradientDrawable.RECTANGLE
        // Radii are given as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two left corners are rounded.
        buttonBackground.cornerRadii = floatArrayOf(radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius)
        buttonBackground.setColor(ResourcesCompat.getColor(resources, R.color.background_white, null))
        buttonBackground.setStroke(
            strokeWidth,
            ResourcesCompat.getColor(resources, R.color.unread_background_border_color, null)
        )
        scrollToBottomButton.background = buttonBackground
        // Computed once here, when no messages have been submitted to the adapter yet.
        scrollToBottomButton.visibility =
            if (binding.messageList.canScrollVertically(1)) View.VISIBLE else View.GONE
        binding.replyingToMessage.setRemoveReplyingToMessageClickHandler(removeReplyingToMessageClickHandler)

        // The scroll handler starts with a pending jump to the first unread message. Only on a
        // fresh start, with no saved state, does it handle the first message page once. After that
        // it receives every page change and every scroll of the list.
        val handler = scrollHandler
        val isFirstLaunch = savedInstanceState == null
        handler.viewModel = viewModel
        handler.pendingScroll = ScrollQueue.SCROLL_TO_FIRST_UNREAD_MESSAGE
        val activity = handler.activity
        if (isFirstLaunch) {
            handler.viewModel.pagedCoyoMessages.observeOnce(activity) { handler.onInitialMessages(it) }
        }
        handler.viewModel.pagedCoyoMessages.observe(activity) { handler.onMessagesChanged(it) }
        activity.binding.messageList.addOnScrollListener(handler.scrollListener)

        // Each emission of modelSyncer.w0 stops the recording, passing the emitted value as
        // isRecordingFinished.
        this.modelSyncer.w0.observe(this) { stopVoiceRecording(it) }

        // The microphone request uses request code 200; the answer comes back through
        // onRequestPermissionsResult.
        viewModel.showPermissionAlert.observe(this) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 200)
        }

        viewModel.pagedCoyoMessages.observe(this) { messageAdapter.submitList(it) }

        // Any change in the pinned-message state refreshes every row, and a new fetch result
        // invalidates the options menu.
        viewModel.containsPinnedMessage(channelId).observe(this) { messageAdapter.notifyDataSetChanged() }

        viewModel.fetchPinnedMessage(channelId).observe(this) { invalidateOptionsMenu() }

        // Null error values are skipped.
        viewModel.errorHandler.errors.observe(this) { if (it != null) showToast(it) }

        val uploadsModel = viewModel
        val uploadsChannelId = channelId
        val dao = uploadsModel.uploadRepository.attachmentUploadDao
        // Reads this channel's attachment_upload rows joined to file_upload whose attachmentId is
        // still NULL, meaning uploads not yet linked to an attachment. RxRoom re-runs the query
        // whenever either listed table is invalidated.
        val query = RoomSQLiteQuery.acquire(
            "SELECT attachment_upload.id AS attachment_upload_id,attachment_upload.attachmentId AS attachment_upload_attachmentId,attachment_upload.channelId AS attachment_upload_channelId, file_upload.id AS file_upload_id,file_upload.serverUid AS file_upload_serverUid,file_upload.localUri AS file_upload_localUri,file_upload.filename AS file_upload_filename,file_upload.contentType AS file_upload_contentType,file_upload.length AS file_upload_length,file_upload.created AS file_upload_created,file_upload.uploaded AS file_upload_uploaded, file_upload.uploadState AS file_upload_uploadState, file_upload.sendOriginalFile AS file_upload_sendOriginalFile  FROM attachment_upload JOIN file_upload ON (attachment_upload.id = file_upload.id) WHERE attachment_upload.channelId = ? AND attachment_upload.attachmentId IS NULL",
            1
        )
        if (uploadsChannelId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, uploadsChannelId)
        }
        val tables = arrayOf("attachment_upload", "file_upload")
        // Rows are reduced to their file uploads and equal consecutive lists are dropped. Bursts
        // within 150 ms collapse to the last list. The query runs on the io scheduler and results
        // arrive on the main one, and LATEST keeps only the newest list if the consumer falls
        // behind.
        val uploadsFlowable = RxRoom.createObservable(dao.database, tables, Callable { dao.readPendingUploads(query) })
            .map { rows -> rows.map { it.fileUpload } }
            .distinctUntilChanged()
            .debounce(150L, TimeUnit.MILLISECONDS)
            .subscribeOn(uploadsModel.ioScheduler)
            .observeOn(uploadsModel.mainScheduler)
            .toFlowable(BackpressureStrategy.LATEST)
        // The LiveData is wrapped by debounced with another 150 ms, and the attachment strip is
        // hidden whenever the list is empty.
        debounced(uploadsFlowable.toLiveData(), 150L).observe(this) { uploads ->
            attachmentUploadAdapter.submitList(uploads)
            binding.attachmentList.visibility = if (uploads.isEmpty()) View.GONE else View.VISIBLE
        }

        viewModel.postRetryLiveData.observe(this) { messageAdapter.notifyDataSetChanged() }

        // The first observer keeps the screen on only while recording. The second starts the
        // recorder and swaps in the recording layout when recording becomes true. Stopping is
        // handled by stopVoiceRecording, not by these observers.
        viewModel.isRecording.observe(this) { binding.chatBox.keepScreenOn = it == true }
        viewModel.isRecording.observe(this) { if (it == true) { startRecording(); showRecordingLayout() } }

        viewModel.showRetryLaterLiveData.observe(this) { showToast(it) }

        // A picked file over the size limit is refused with a dialog that only has an OK button.
        viewModel.isFileTooLargeError.observe(this) {
            if (it) showConfirmationDialog(StringResource(arrayOf(), R.string.file_upload_size_error_title),
                StringResource(arrayOf(), R.string.file_upload_size_error_description), StringResource(arrayOf(), R.string.shared_ok),
                StringResource(arrayOf(), 0), viewModel.dialogs).observe(this) { }
        }

        // getChoosePlatformLiveData carries the isLeave flag for the leave-or-archive dialog, and
        // choosePlatformLiveData carries the contact to open a chat with.
        viewModel.getChoosePlatformLiveData.observe(this) { showLeaveOrArchiveDialog(it) }

        viewModel.choosePlatformLiveData.observe(this) { openContactChat(it) }

        // Runs on every creation of the activity, including after recreation.
        notificationRemover.removeNotifications()

        // Create the lazily built helpers right away
        channelEventsBinder
        channelReadTracker
    }

    /**
     * Leaving the screen mid-recording stops it with true, so the recording so far is sent rather
     * than discarded.
     */
    final override fun onPause() {
        super.onPause()
        if (viewModel.isRecording.value == true) {
            stopVoiceRecording(true)
        }
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request 200, only a granted first permission posts true to audioPermissionGranted;
        // postValue hands the value to the main thread.
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.audioPermissionGranted.postValue(true)
            }
        } else {
            viewModel.audioPermissionGranted.postValue(false)
        }
    }

    /** A long press on a message opens its menu, with the entries its state allows ([AttachmentMenuItems]). */
    final override fun onMessageLongClicked(item: app.prefs.shared.ChannelMessageItem) {
        val att = item.attachment
        val opener = AttachmentOpener(this, viewModel.errorHandler, viewModel.attachmentRepository, app.messaging.MimeTypeGuesser())
        // The status is chosen in this order: left-aligned (received) first, then sending, then
        // failed, and sent otherwise. Example: a received message stays ReceivedStatus whatever
        // its syncing state, while an own message in FAILED becomes FailedStatus.
        val status = when {
            item.alignment == app.chat.Alignment.LEFT -> app.messaging.ReceivedStatus
            item.message.syncingState == app.timeline.tracking.DeliveryStatus.SENDING -> app.messaging.PendingStatus
            item.message.syncingState == app.timeline.tracking.DeliveryStatus.FAILED -> app.messaging.FailedStatus
            else -> app.messaging.SentStatus
        }
        val options = AttachmentMenuItems(this, item,
            MenuItem(R.string.shared_copy, 0) {
                val clipboard = getSystemService(android.content.ClipboardManager::class.java)
                // Copies the message text as plain text with no label.
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, item.message.message))
            },
            MenuItem(R.string.shared_reply, 0) {
                // The quote holds the message text, or an empty string when it is null. The
                // preview shows until removeReplyingToMessageClickHandler clears both.
                binding.chatBox.quote = quote.QuoteContext(message.TextMessage(item.message.message ?: ""))
                binding.replyingToMessage.setReplyingToText(item.message.message)
                binding.replyingToMessage.visibility = View.VISIBLE
            },
            MenuItem(R.string.shared_delete, 0) {
                // The item is marked selected and stored in the adapter before the dialog opens.
                // The positive button hands the item to ConfirmClickListener, and
                // ChannelDismissListener runs on any dismissal.
                messageAdapter.selected = item.apply { selected = true }
                androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage(R.string.shared_delete)
                    .setPositiveButton(R.string.shared_delete, ConfirmClickListener(this, item, 0))
                    .setNegativeButton(R.string.shared_cancel, null)
                    .setOnDismissListener(ChannelDismissListener(this))
                    .show()
            },
            MenuItem(R.string.shared_share_attachment, 0) { shareStored(opener, att) },
            MenuItem(R.string.shared_try_again, 0) { viewModel.launch { viewModel.messageDaoWrapper.resend(item.message.id) } },
            MenuItem(R.string.shared_cancel, 0) { openAttachment(att) },
            MenuItem(R.string.shared_view, 0) { opener.open(att) },
        ).invoke(status)
        // When the status allows no entries, no sheet is shown.
        if (options.isEmpty()) return
        OptionsBottomSheet().apply { this.options = options }.show(supportFragmentManager, "message_options")
    }

    /** Shares [att]'s file; one not on the device yet (a colleague's) is fetched first and shared once it is stored. */
    private fun shareStored(opener: AttachmentOpener, att: Attachment) {
        val share = { app.attachments.AttachmentActionLambda(opener, att, 1)(att) }
        // The path is att.localPath unless it is null or blank; otherwise the repository's path is
        // used. If that file exists, it is shared at once.
        if (File(att.localPath?.takeIf { it.isNotBlank() } ?: viewModel.attachmentRepository.getLocalPath(att)).exists()) return share()
        downloadAttachment(att)
        // Otherwise the observer waits: Downloaded shares the file and removes the observer,
        // Failed removes it without sharing, and any other state keeps it waiting.
        val state = viewModel.attachmentRepository.getAttachmentLiveData(att)
        state.observe(this, object : androidx.lifecycle.Observer<app.messaging.AttachmentState?> {
            override fun onChanged(value: app.messaging.AttachmentState?) {
                if (value == app.messaging.AttachmentState.Downloaded) share()
                if (value == app.messaging.AttachmentState.Downloaded || value == app.messaging.AttachmentState.Failed) state.removeObserver(this)
            }
        })
    }

    final override fun onUploadClicked(upload: FileUpload) {
        val model = viewModel
        // Tapping an upload restarts it in the view model's scope.
        model.launch { model.restartUpload(upload) }
    }

    /** While recording, the chat box shows the timer with cancel and stop (send) in place of the input; [stopVoiceRecording] undoes it. */
    fun showRecordingLayout() = with(binding.chatBox.binding) {
        listOf(messageInput, buttonLayout, startRecordingButton, sendButton).forEach { it.visibility = View.GONE }
        listOf(cancelRecordingButton, recordingLayout, stopRecordingButton).forEach { it.visibility = View.VISIBLE }
        // Setting the base to the current elapsed time makes the chronometer count from zero for
        // each recording.
        recordingTimer.base = android.os.SystemClock.elapsedRealtime()
        recordingTimer.start()
    }

    /** Starts the recorder on the view model's voice file, on this screen's scope. */
    fun startRecording() {
        // The recording coroutine runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(block = StartRecordingCoroutine(this, viewModel.voiceRecordingFilePath, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    // Filled by the chat screens' generated injectors (Single/GroupChannelInjector).
    lateinit var prefsStorage: app.prefs.shared.SharedPrefsStorage
    lateinit var sessionFactory: app.di2.SessionFactory
    lateinit var conversationFactory: app.di2.ConversationFactory
    lateinit var mainFactory: app.di2.MainFactory
    lateinit var appLockTimeOutDelegate: settings.AppLockTimeOutDelegate
    lateinit var authService: base.FeatureManager
    lateinit var analyticsTracker: app.core.AnalyticsTracker
    lateinit var componentHolder: app.di2.ComponentHolderM
    lateinit var channelDependency: app.attachments.AttachmentOpener
    lateinit var singletonHolder: app.di2.SingletonHolder
    lateinit var scopedHolder: app.di2.ScopedHolder
    lateinit var factoryHolder: app.di2.FactoryHolder
    lateinit var sessionProvider: app.messaging.SessionProvider
    lateinit var presenterFactory: app.di2.PresenterFactory
    lateinit var chatUserHelper: app.core.ChatUserHelper

    /** The shown messages, as the day headers read them. */
    val messageStateHolder = object : MessageStateHolder {
        // Null while the adapter has no list yet; otherwise the current list is wrapped as a
        // single Page.
        override fun getCurrentList() = messageAdapter.currentList?.let { MessageStateHolder.Page(it) }
    }

    /** The unread label the list's headers stack under the day; the scroll handler gives it the count. */
    val unreadHeaderDecoration by lazy { UnreadHeaderDecoration(this) }
}
