package app.sharereceiver

import android.net.Uri
import app.channellist.ChannelClickHandler
import app.message.repository.ChannelRepository
import app.message.repository.UploadRepository
import app.error.ErrorHandler
import app.navigation.Navigator
import app.rx.addDisposable
import app.timeline.tracking.AttachmentUpload
import app.timeline.tracking.ChannelItem
import com.quaranix.messenger.android.feature.sharereceiver.ShareReceiverViewModel
import f6.g0_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import mq.o_2
import oq.b_2

class ShareReceiverController(
    private val navigator: Navigator,
    private val channelDaoWrapper: ChannelRepository,
    private val attachmentDaoWrapper: UploadRepository,
    private val shareReceiverViewModel: ShareReceiverViewModel,
    private val dbScheduler: o_2,
    private val errorHandler: ErrorHandler,
    private val apiDispatcher: CoroutineContext,
    private val activity: g0_2
) : CoroutineScope, ChannelClickHandler {

    /**
     * Every read builds a new Job, so each launch from this controller gets its own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = apiDispatcher + Job()

    private val disposables = b_2(0)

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
            uris.j(emptyList())
            val sharedText = sharedText
            // With shared text the draft path is taken and sendAttachments is not launched here;
            // uploads started above keep running.
            if (!sharedText.isNullOrEmpty()) {
                val channelId = channelItem.id
                val observer = channelDaoWrapper.observeDraft(channelId).n()
                    .j(dbScheduler)
                // sendDraft runs on each emission; errors go to errorHandler.
                val disposable = observer.subscribe({ sendDraft(sharedText, channelItem) }, errorHandler::handle)
                addDisposable(disposables, disposable)
            } else {
                // The list is empty when no URIs were shared.
                this@ShareReceiverController.launch { sendAttachments(jobs, channelItem) }
            }
        }
    }


}
