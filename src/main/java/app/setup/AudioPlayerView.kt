package app.setup

import android.content.Context
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.messaging.AttachmentState
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.winside.engage.android.R
import java.io.File

/** The view an audio row's parts drive, by the name the playback tracker reads it. */
typealias MediaPlayerHost = AudioPlayerView

/**
 * An audio message's content: play/pause (or download, or retry a failed download), the seek bar over
 * the playback and the size or time label, with the player of the attachment's file.
 */
class AudioPlayerView(context: Context) : LinearLayout(context) {
    val mediaPlayer = MediaPlayer()
    val playButton = button(R.drawable.ic_play)
    val pauseButton = button(R.drawable.ic_audio_pause)
    val downloadButton = button(R.drawable.ic_download_message_attachment)
    val downloadFailedButton = button(R.drawable.ic_audio_retry)
    val downloadProgress = ProgressBar(context).apply { visibility = View.GONE }
    val audioProgress = SeekBar(context)
    val messageData = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        listOf(playButton, pauseButton, downloadButton, downloadFailedButton, downloadProgress).forEach(::addView)
        addView(audioProgress, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(messageData)
    }

    private fun button(icon: Int) = ImageButton(context).apply { setImageResource(icon); visibility = View.GONE }

    /** Where a transfer puts an attachment's file on the device (the row's list sets it). */
    var downloadedPath: (Attachment) -> String? = { null }

    /** The file the player holds; null while none is loaded. */
    private var loadedFile: File? = null
    private var followed: LiveData<AttachmentState?>? = null
    private var followedAttachment = Attachment.EMPTY
    private val downloadObserver = Observer<AttachmentState?> { state ->
        if (state == AttachmentState.Downloaded && loadedFile == null) setAttachment(followedAttachment)
    }

    /** Follows [attachment]'s [state] (instead of the one followed before): once its file arrives, the player loads it. */
    fun follow(state: LiveData<AttachmentState?>?, owner: LifecycleOwner, attachment: Attachment) {
        followed?.removeObserver(downloadObserver)
        followedAttachment = attachment
        followed = state?.also { it.observe(owner, downloadObserver) }
    }

    /**
     * Loads the attachment's file (the one it was sent from, or the one its transfer brought) into the
     * player when it is on the device (play shows, the seek bar spans its length); otherwise the
     * download button shows.
     */
    fun setAttachment(attachment: Attachment) {
        mediaPlayer.reset()
        // A paused row keeps its place on the seek bar: a row bound anew starts at the beginning.
        audioProgress.progress = 0
        val file = listOfNotNull(attachment.localPath, downloadedPath(attachment)).map(::File).firstOrNull { it.exists() }
        loadedFile = file
        if (file != null) {
            mediaPlayer.setDataSource(file.path)
            mediaPlayer.prepare()
            audioProgress.max = mediaPlayer.duration
        }
        playButton.visibility = if (file != null) View.VISIBLE else View.GONE
        pauseButton.visibility = View.GONE
        downloadButton.visibility = if (file == null) View.VISIBLE else View.GONE
    }
}
