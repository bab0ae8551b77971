package com.quaranix.messenger.android.feature.channel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import androidx.paging.PagedList
import channels.ChannelsRepository
import chat.ExpandedState
import chat.MessageGrouping
import dialogs.DialogManager
import com.quaranix.winside.engage.android.R
import errors.ErrorHandler
import base.FeatureManager
import app.messaging.AttachmentRepository
import app.messaging.ServiceRepository
import header.HeaderMode
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import model.ChannelDetails
import model.MessageItem
import model.MessageStatus
import org.joda.time.DateTime
import app.prefs.shared.SharedPrefsStorage
import app.message.repository.ChannelRepository
import app.message.repository.ContactRepository
import app.message.repository.MessageRepository
import app.message.repository.UploadRepository
import time.TimeRenderer
import translations.TranslationsRepository
import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import util.FlowShare
import app.core.SingleEventLiveData
import app.core.Uniqizer

class ChannelViewModel(
    val voiceRecordingFilePath: String,
    val sharedPrefsStorage: SharedPrefsStorage,
    val mainThreadScheduler: Scheduler,
    val dbScheduler: Scheduler,
    val dbExecutor: Executor,
    val errorHandler: ErrorHandler,
    val uniqizer: Uniqizer,
    val fileUploader: ServiceRepository,
    val fileTransferManager: AttachmentRepository,
    val attachmentDaoWrapper: UploadRepository,
    val timeRenderer: TimeRenderer,
    val contactUtils: ChatUserHelper,
    val messageDaoWrapper: MessageRepository,
    val channelDaoWrapper: ChannelRepository,
    val contactRepository: ContactRepository,
    val dbDispatcher: CoroutineContext,
    val featureManager: FeatureManager,
    val channelsRepository: ChannelsRepository,
    val translationsRepository: TranslationsRepository,
    val fileHelper: FlowShare,
    val mixpanelManager: AnalyticsTracker,
    savedStateHandle: SavedStateHandle
) : ViewModel(), CoroutineScope {

    /**
     * Read once at construction; if the saved state has no "channelId", every channel query below
     * runs with an empty id.
     */
    val channelId: String = savedStateHandle.get<String>("channelId") ?: ""

    var job: CompletableJob = SupervisorJob()

    /**
     * Coroutines from launch run on dbDispatcher under job; with a SupervisorJob, one failed
     * upload does not cancel the others.
     * A failure (a refused or lost upload) goes to the error handler.
     */
    override val coroutineContext: CoroutineContext get() = dbDispatcher + job + kotlinx.coroutines.CoroutineExceptionHandler { _, e -> errorHandler.handle(e) }

    // Voice recording state
    val isRecording = MutableLiveData(false)
    val isRecordingVisible = MutableLiveData(true)

    val inputText = MutableLiveData<String>()

    // Recording data source
    val voiceDataSource: LiveData<String?> = inputText.map { input ->
        val hasInput = !input.isNullOrEmpty()
        // The recording path is exposed only while recording with no typed text. The map re-runs
        // only when inputText changes, not when isRecording changes.
        if (isRecording.value == true && !hasInput) {
            voiceRecordingFilePath
        } else {
            null
        }
    }

    // Attachment selector
    val isAttachmentSelectorVisible = MutableLiveData<Boolean>()

    // File send size error: file size exceeds the limit
    val isFileTooLargeError = MutableLiveData<Boolean>()

    // Message list
    val messageListPageList: Lazy<LiveData<PagedList<MessageItem>>> = lazy {
        messageDaoWrapper.pagedMessages(channelId)
    }

    val voicePlayer = SingleEventLiveData<Any>()

    val expandedState = MutableLiveData<ExpandedState?>()

    /**
     * Duplicate membership values are dropped, and bursts within 150 ms collapse to the last one.
     * Each remaining value reloads the channel details. LATEST keeps only the newest result if the
     * main thread falls behind.
     */
    val me = channelDaoWrapper
        .observeChannelMembership(channelId, sharedPrefsStorage.getUserId())
        .distinctUntilChanged()
        .debounce(150L, TimeUnit.MILLISECONDS)
        .flatMap { loadChannelDetails(channelId).toObservable() }
        .observeOn(mainThreadScheduler)
        .toFlowable(BackpressureStrategy.LATEST)
        .toLiveData()

    // Alerts
    val isUserBlockedAlert = SingleEventLiveData<Any>()

    // Disposables
    val disposable = CompositeDisposable()

    // Channel archived data
    val channelArchivedMessage = translationsRepository.translate(R.string.messaging_channel_archived)

    val noPermissionTitle = translationsRepository.translation(R.string.shared_no_permission_title)

    override fun onCleared() {
        // Stop first so the recording file is deleted while voiceDataSource still points to it.
        if (isRecording.value == true) stopRecording()
        job.cancel()
        // A fresh job replaces the cancelled one so later launch calls still start.
        job = SupervisorJob()
        messageListPageList.value.value?.dataSource?.invalidate()
        disposable.clear()
    }

    fun sendFile(isImage: Boolean, uri: Uri) {
        // Files larger than 1 GiB are rejected
        if (fileHelper.fileSize(uri) > 1073741824L) {
            isFileTooLargeError.value = true
            return
        }
        val messageId = uniqizer.uniqueId()
        launch {
            fileUploader.upload(channelId, messageId, uri, isImage)
            countInteractions()
        }
    }

    /**
     * Deletes the stored message [messageId] on the server, then from the store (the list follows);
     * a refusal or a lost connection goes to the error handler and keeps it.
     */
    suspend fun removeMessage(messageId: String) {
        val message = messageDaoWrapper.message(messageId) ?: return
        try {
            channelsRepository.deleteMessage(message)
            messageDaoWrapper.deleteMessage(messageId)
        } catch (e: retrofit2.HttpException) {
            errorHandler.handle(e)
        } catch (e: java.io.IOException) {
            errorHandler.handle(e)
        }
    }

    fun stopRecording() {
        // The file is deleted before the flag is reset.
        voiceRecordingFilePath.let { path ->
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
        // postValue allows calls from any thread, but the flag changes later, on the main thread.
        isRecording.postValue(false)
    }

    fun getChannel(channelId: String) =
        channelDaoWrapper.observeChannel(channelId)
            .distinctUntilChanged()
            .debounce(150L, TimeUnit.MILLISECONDS)
            .observeOn(mainThreadScheduler)
            .toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()

    /**
     * The first matching rule wins. A failed or sending message always gets the full header. For
     * example, same author, same type, delivered and same group, but a different rendered day,
     * gives Status only.
     */
    fun findAuthorAndStatus(current: MessageItem, previous: MessageItem): HeaderMode {
        return when {
            previous == MessageItem.EMPTY -> HeaderMode.AuthorAndStatus
            previous.authorId != current.authorId -> HeaderMode.AuthorAndStatus
            previous.message.type != current.message.type -> HeaderMode.AuthorAndStatus
            current.message.status == MessageStatus.NOT_DELIVERED -> HeaderMode.AuthorAndStatus
            current.message.status == MessageStatus.SENDING -> HeaderMode.AuthorAndStatus
            MessageGrouping.isNewGroup(current, previous) -> HeaderMode.AuthorAndStatus
            timeRenderer.renderDate(DateTime(previous.message.createdAt)) !=
                    timeRenderer.renderDate(DateTime(current.message.createdAt)) -> HeaderMode.Status
            else -> HeaderMode.None
        }
    }

    fun sendVoiceRecording() {
        // Set at once (it is sent from the main thread): a chat re-created as the device turns must not see it still on.
        isRecording.value = false
        val name = inputText.value
        // Nothing is sent while inputText is null. An empty string is still passed as the name.
        if (name != null) {
            val uri = Uri.fromFile(File(voiceRecordingFilePath))
            val messageId = uniqizer.uniqueId()
            launch {
                fileUploader.uploadVoiceMessage(channelId, messageId, uri, name, true)
                countInteractions()
            }
        }
    }

    fun loadChannelDetails(channelId: String): Single<ChannelDetails> {
        val contactId = sharedPrefsStorage.getUserId()
        // A blank user id yields empty details without calling the repository.
        return if (!contactId.isBlank()) {
            // The CompositeDisposable lives only as long as this Single and is disposed when it
            // ends or is disposed.
            Single.using(
                { CompositeDisposable() },
                { channelsRepository.loadChannelDetails(channelId, contactId) },
                { it.dispose() }
            )
        } else {
            Single.just(ChannelDetails.empty())
        }
    }

    /**
     * Emits true only when a membership exists and is archived. A missing membership counts as
     * false.
     */
    fun getSubject(channelId: String) =
        channelDaoWrapper.observeChannelMembership(channelId, sharedPrefsStorage.getUserId())
            .map { info -> info != null && info.isArchived }
            .distinctUntilChanged()
            .debounce(150L, TimeUnit.MILLISECONDS)
            .observeOn(mainThreadScheduler)
            .toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()

    // --- the chat screen (app.channel.ChannelActivity)
    /** The messages of the channel, as the screen's list and scroll handler show them. */
    val pagedCoyoMessages: LiveData<PagedList<MessageItem>> get() = messageListPageList.value

    val attachmentRepository: AttachmentRepository get() = fileTransferManager
    val channelRepository: ChannelRepository get() = channelDaoWrapper
    val uploadRepository: UploadRepository get() = attachmentDaoWrapper

    /** The upload queue's scheduler, for the screen's reads of pending uploads. */
    val ioScheduler: io.reactivex.Scheduler get() = attachmentDaoWrapper.scheduler
    val mainScheduler: io.reactivex.Scheduler get() = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()

    /** Shows the screen's messages and confirmations. */
    val dialogs = DialogManager(fileTransferManager.app)

    /** The text of a failed attempt to open a contact's chat. */
    val openChatFailed = MutableLiveData<Int>()

    /** Asks the screen for the microphone permission. */
    val showPermissionAlert = SingleEventLiveData<Any>()

    /** The screen's answer to the microphone permission request. */
    val audioPermissionGranted = MutableLiveData<Boolean>()

    /** A failed message may be sent again: the list redraws its rows. */
    val postRetryLiveData = MutableLiveData<Unit>()

    /** The text asking to retry later. */
    val showRetryLaterLiveData = MutableLiveData<Int>()

    /** Asks the screen, once, to confirm leaving (true) or archiving (false) the channel: a turned screen does not ask again. */
    val getChoosePlatformLiveData = util.SingleLiveEvent<Boolean>()

    /** A contact whose chat the screen opens. */
    val choosePlatformLiveData = MutableLiveData<app.timeline.tracking.CommunityFile>()

    /** The channel with its members' contacts, as stored. */
    val contacts: LiveData<chat.channel.ChannelWithContactsModel> = channelDaoWrapper.observeChannelWithContacts(channelId)
        .observeOn(mainScheduler)
        .toLiveData()

    /** A picked file or image goes out as a message of the channel. */
    fun addAttachment(isImage: Boolean, uri: Uri) = sendFile(isImage, uri)

    /** Recording needs the microphone: without the permission (granted on the screen's request or before) the screen is asked for it first. */
    fun onStartRecordingClicked() {
        if (audioPermissionGranted.value == true || androidx.core.content.ContextCompat.checkSelfPermission(fileTransferManager.app,
                android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED) isRecording.value = true else showPermissionAlert.value = Unit
    }

    fun sendAudioMessage() = sendVoiceRecording()

    fun stopCurrentVoiceMessage() = stopRecording()

    /** The channel [channelId] as the server has it, not stored ([onChannelFetched] stores the first); failures go to the error handler. */
    fun fetchPinnedMessage(channelId: String): LiveData<com.quaranix.messenger.android.io.model.receive.ChannelResponse> {
        val result = MutableLiveData<com.quaranix.messenger.android.io.model.receive.ChannelResponse>()
        channelsRepository.fetchChannel(channelId).subscribeOn(ioScheduler)
            .subscribe({ result.postValue(it) }, { errorHandler.handle(it) })
        return result
    }

    /** Stores the fetched channel with its members and their contacts. */
    fun onChannelFetched(channel: com.quaranix.messenger.android.io.model.receive.ChannelResponse) {
        launch { channelDaoWrapper.saveChannels(listOf(channel)) }
    }

    /** Whether the channel has a pinned message, as it changes. */
    fun containsPinnedMessage(channelId: String): LiveData<Boolean> =
        channelDaoWrapper.observeChannelWithContacts(channelId).map { it.channelPinned != null }.distinctUntilChanged()
            .observeOn(mainScheduler).toLiveData()

    /** Puts a failed upload back in the queue. */
    fun restartUpload(upload: app.timeline.tracking.AttachmentUpload) = attachmentDaoWrapper.retryUpload(upload)

    /** The stored channel as it changes. */
    val channel: LiveData<app.timeline.tracking.Channel2> by lazy { getChannel(channelId) }

    /** Mutes ([muted]) or unmutes the channel for the user; failures go to the error handler. */
    fun setMuted(muted: Boolean) {
        channelsRepository.setMuted(channelId, muted).subscribeOn(ioScheduler).subscribe({ }, { errorHandler.handle(it) })
    }

    /** Pins ([pinned]) or unpins the channel in the user's channel list. */
    fun setPinned(pinned: Boolean) {
        launch { channelDaoWrapper.setPinned(channelId, pinned) }
    }

    /**
     * One more interaction with each other member of the channel, as a message went to them, so the
     * contact suggestions list them earlier. Reads the stored members; runs off the main thread.
     */
    fun countInteractions() {
        val userId = sharedPrefsStorage.getUserId()
        val contactIds = contactRepository.contactDao.database.query("SELECT contactId FROM channel_contact WHERE channelId = ?", arrayOf(channelId))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }.filter { it != userId }
        app.channel.ContactInteractionUpdater(this, contactIds).updateInteractions()
    }
}
