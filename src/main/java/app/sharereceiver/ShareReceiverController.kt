package app.sharereceiver

import android.net.Uri
import app.channellist.ChannelClickHandler
import app.message.repository.ChannelRepository
import app.message.repository.UploadRepository
import errors.ErrorHandler
import app.navigation.Navigator
import app.rx.addDisposable
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.feature.home.channellist.ChannelItem
import com.quaranix.messenger.android.feature.sharereceiver.ShareReceiverViewModel
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class ShareReceiverController(
    private val navigator: Navigator,
    private val channelDaoWrapper: ChannelRepository,
    private val attachmentDaoWrapper: UploadRepository,
    private val shareReceiverViewModel: ShareReceiverViewModel,
    private val dbScheduler: Scheduler,
    private val errorHandler: ErrorHandler,
    private val apiDispatcher: CoroutineContext,
    private val activity: FragmentActivity
) : CoroutineScope, ChannelClickHandler {

    /**
     * Every read builds a new Job, so each launch from this controller gets its own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = apiDispatcher + Job()

    private val disposables = CompositeDisposable()

    init {
        // Registered on the application, so the callbacks receive lifecycle events from every
        // activity, not only this one.
        activity.application.registerActivityLifecycleCallbacks(ShareReceiverLifecycleCallbacks(this))
    }

    override fun sendToChannel(channelItem: ChannelItem) {
        val jobs = mutableListOf<Deferred<Unit>>()
        with(shareReceiverViewModel) {
            // Every shared file is registered and uploaded in the view model's scope
            uris.value?.forEach { uri ->
                val uniqueId = uniquizer.generate()
                val localUri = uri.toString()
                val fileName = uri.toString().substringAfterLast('/')
                val ts = System.currentTimeMillis()
                // Null when the resolver cannot determine a type for the URI.
                val mime = contentResolver.getType(Uri.parse(uri.toString()))
                val attachment = AttachmentUpload(uniqueId, localUri, fileName, mime, ts)
                // Keyed by the generated id so each upload can be found again by that id.
                uriMap[uniqueId] = attachment
                val task = async { uploadAttachment(attachment) }
                jobs.add(task)
            }
            uris.postValue(emptyList())
            val sharedText = sharedText
            // With shared text the draft path is taken and sendAttachments is not launched here;
            // uploads started above keep running.
            if (!sharedText.isNullOrEmpty()) {
                val channelId = channelItem.id
                val observer = channelDaoWrapper.observeDraft(channelId).firstElement()
                    .doOnSubscribe { channelDaoWrapper.keepDraft(channelId) }.subscribeOn(dbScheduler)
                // sendDraft runs once, on the chat's draft as stored; errors go to errorHandler.
                val disposable = observer.subscribe({ sendDraft(sharedText, channelItem) }, errorHandler::handle)
                addDisposable(disposables, disposable)
            } else {
                // The list is empty when no URIs were shared.
                this@ShareReceiverController.launch { sendAttachments(jobs, channelItem) }
            }
        }
    }


    /** Sends the shared [text] into [channelItem]'s chat as the chat box sends a text, then opens the chat. */
    private fun sendDraft(text: String, channelItem: ChannelItem) {
        channelDaoWrapper.sendText(text, channelItem.id)
        openChat(channelItem)
    }

    /** Once every upload of [jobs] has ended, sends the uploaded files into [channelItem]'s chat, then opens the chat. */
    private suspend fun sendAttachments(jobs: List<Deferred<Unit>>, channelItem: ChannelItem) {
        jobs.awaitAll()
        shareReceiverViewModel.sendUploads(channelItem.id)
        openChat(channelItem)
    }

    /** The chat opens and the share screen closes. */
    private fun openChat(channelItem: ChannelItem) = activity.runOnUiThread {
        navigator.openChannel(false, channelItem.id, channelItem.row.channel.type)
        activity.finish()
    }

    /** True when [destroyed] is this controller's screen: its draft watch ends with it. */
    fun onScreenDestroyed(destroyed: android.app.Activity): Boolean {
        if (destroyed !== activity) return false
        disposables.clear()
        return true
    }
}
