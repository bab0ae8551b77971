/*
 * Binds one audio message row: it loads the message's attachment into an AudioMessageView, shows
 * the file size, tints the controls by alignment and runs play, pause and seek. Download state
 * comes from attachmentLiveData: a Failed state shows the retry button, and an Idle state starts a
 * download. The holder watches its lifecycle owner: ON_CREATE makes a fresh job, ON_STOP stops
 * playback, ON_START loads the attachment again, and ON_DESTROY cancels work and resets the
 * player. Coroutines launched here run on the injected dispatcher under the current job, so
 * cancelling that job stops them all.
 */
package app.channel

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.attachments.UrlOpener
import app.prefs.shared.ChannelMessageItem
import app.chat.Alignment
import app.messaging.AttachmentRepository
import app.messaging.AttachmentState
import app.contacts.ItemModel as HoldableItem
import time.TimeRenderer
import app.util.getContextColor
import app.widgets.AudioMessageView
import app.widgets.tintButton
import app.widgets.tintDrawable
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import kotlin.coroutines.CoroutineContext

class AudioMessageViewHolder(
    val context: Context,
    onAvatarClicked: OnAvatarClicked,
    val fileTransferManager: AttachmentRepository,
    val lifecycleOwner: LifecycleOwner,
    onLinkClicked: UrlOpener,
    imageLoader: ImageLoader,
    timeRenderer: TimeRenderer,
    channelType: ChannelType,
    val dispatcher: CoroutineContext
) : BaseAttachmentViewHolder(context, MessageContentFactory(onAvatarClicked, onLinkClicked, context, imageLoader, 0), timeRenderer, channelType), LifecycleObserver, CoroutineScope {

    companion object {
        const val ZERO = 0

        /** Whether [holder]'s attachment has no file transfer running and none done (or the last one failed). */
        @JvmStatic
        fun isIdleOrFailed(holder: AudioMessageViewHolder) = holder.isIdleOrFailed
    }

    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * The context is rebuilt each time it is read, so launches made after initialize replaces job
     * attach to the new job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + job

    /**
     * Replaced in initialize because a job cancelled in clear cannot start new children.
     */
    var job : CompletableJob = SupervisorJob()
    var bound = false
    var attachmentLiveData : LiveData<AttachmentState?>? = null
    private var downloadObserver : Observer<AttachmentState?>? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Shows the retry button only for Failed; any other state, including null, hides it.
     */
    val attachmentObserver = Observer<AttachmentState?> { state ->
        val view = contentView as AudioMessageView
        view.downloadFailedButton.visibility = if (state == AttachmentState.Failed) View.VISIBLE else View.GONE
    }

    private val isIdleOrFailed: Boolean
        get() {
            // If the live data or its value is null, the result is false.
            val state = attachmentLiveData?.value
            return state == AttachmentState.Idle || state == AttachmentState.Failed
        }

    override fun bind(holdableItem: HoldableItem?) {
        val item = holdableItem as ChannelMessageItem?
        super.bindMessage(item)
        val view = contentView as AudioMessageView
        // Resetting returns the MediaPlayer to its idle state, so a recycled holder does not keep
        // the previous clip loaded.
        view.mediaPlayer.reset()
        item?.attachment?.let { view.setAttachment(it) }

        val boundMessage = message
        if (boundMessage != null) {
            val attachment = boundMessage.attachment

            view.setAttachment(attachment)
            // Both observers are removed before observing again, so a recycled holder stops
            // reacting to the state of an earlier message.
            attachmentLiveData?.removeObserver(attachmentObserver)
            downloadObserver?.let { attachmentLiveData?.removeObserver(it) }
            // UNDISPATCHED runs the coroutine at once on the calling thread, up to its first
            // suspension.
            launch(start = kotlinx.coroutines.CoroutineStart.UNDISPATCHED, block = ObserveAttachmentCoroutine(this, attachment, null) as suspend CoroutineScope.() -> Unit)
            // Starts a download each time the observed state is Idle, using the attachment of the
            // message bound at this point.
            downloadObserver = Observer<AttachmentState?> { if (attachmentLiveData?.value == AttachmentState.Idle) startDownload(boundMessage.attachment) }
                .also { attachmentLiveData?.observe(lifecycleOwner, it) }

            val size = attachment.size
            view.messageData.text = if (size != null) {
                // Sizes of zero or below show "0", which also avoids taking the log of zero.
                if (size <= 0L) {
                    "0"
                } else {
                    // Human readable size with 1024 based units
                    val units = listOf("B", "kB", "MB", "GB", "TB")
                    val bytes = size.toDouble()
                    // For example, 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, truncated to
                    // 1; 1536/1024 = 1.5, so the text is "1.5 kB". For 500 bytes the group is 0,
                    // so the text is "500 B".
                    val digitGroups = (Math.log10(bytes) / Math.log10(1024.0)).toInt()
                    DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
                }
            } else {
                // When the size is unknown, the text is cleared.
                null
            }

            if (boundMessage.alignment == Alignment.LEFT) {
                applyTint(R.color.action_color)
            } else {
                applyTint(R.color.white)
                // Replaces the progress tint that applyTint set with the raw color int -1, which
                // is 0xFFFFFFFF as ARGB.
                view.audioProgress.progressTintList = ColorStateList.valueOf(-1)
            }

            // Both buttons use AttachmentClickListener and differ only in the last argument.
            view.downloadButton.setOnClickListener(AttachmentClickListener(this, boundMessage, 0))
            view.downloadFailedButton.setOnClickListener(AttachmentClickListener(this, boundMessage, 1))
            view.playButton.setOnClickListener {
                view.mediaPlayer.start()
                isPrepared = false
                view.playButton.visibility = View.INVISIBLE
                view.pauseButton.visibility = View.VISIBLE
                // The seek bar and the time left follow the playback until it pauses or ends.
                launch { PlaybackTracker(this@AudioMessageViewHolder).track() }
            }
            view.pauseButton.setOnClickListener {
                view.mediaPlayer.pause()
                // Paused, not ended: the playback tracker leaves the position where it is.
                isPrepared = true
                view.playButton.visibility = View.VISIBLE
                view.pauseButton.visibility = View.INVISIBLE
            }
        }
        // The seek listener is set even when no message is bound.
        view.audioProgress.setOnSeekBarChangeListener(AudioSeekBarListener(this@AudioMessageViewHolder))
    }

    fun startDownload(attachment: Attachment) {
        // Does nothing for Attachment.EMPTY. Otherwise it launches on Main inside this scope, so
        // cancelling job stops the download coroutine.
        if(attachment != Attachment.EMPTY) {
            launch(Dispatchers.Main) {
                fileTransferManager.download(attachment)
            }
        }
    }

    /**
     * color is a resource id, resolved through context. Backgrounds that are null are skipped.
     */
    fun applyTint(color: Int) {
        val view = contentView as AudioMessageView
        view.messageData.setTextColor(context.getContextColor(color))
        tintDrawable(color, context, view.audioProgress.thumb)
        tintDrawable(color, context, view.downloadProgress.indeterminateDrawable)
        view.downloadProgress.background?.let { tintDrawable(color, context, it) }
        view.downloadFailedButton.background?.let { tintDrawable(color, context, it) }
        view.audioProgress.progressTintList =
              ColorStateList.valueOf(ContextCompat.getColor(context, color))
        view.playButton.tintButton(color, context)
        view.pauseButton.tintButton(color, context)
        view.downloadButton.tintButton(color, context)
        view.downloadFailedButton.tintButton(color, context)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // Cancelling the job stops the download and playback tracking coroutines before the player
        // is stopped and reset.
        job.cancel()
        val view = contentView as AudioMessageView
        view.mediaPlayer.stop()
        view.mediaPlayer.reset()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initialize() {
        // addObserver in init replays lifecycle events up to the owner's current state, so this
        // also runs right after the holder registers.
        job = SupervisorJob()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        val view = contentView as AudioMessageView
        view.mediaPlayer.stop()
        view.mediaPlayer.reset()
        // Puts the buttons back in the paused layout, because the player has been reset.
        view.playButton.visibility = View.VISIBLE
        view.pauseButton.visibility = View.INVISIBLE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun restart() {
        // Loads the attachment again after stop has reset the player; this does nothing if no
        // message is bound.
        message?.let { (contentView as AudioMessageView).setAttachment(it.attachment) }
    }
}
