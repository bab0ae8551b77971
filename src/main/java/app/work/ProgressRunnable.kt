package app.work

import app.channel.AudioMessageViewHolder
import app.setup.AudioPlayerView
import app.setup.ViewExtensions
import kotlin.jvm.internal.Ref

/** Kind 2: shows the playback [position] (read when it runs) on the audio row's seek bar, with the time left. */
class ProgressRunnable(val kind: Int, val owner: AudioMessageViewHolder, val position: Ref.IntRef) : Runnable {
    override fun run() {
        val view = owner.rowView as AudioPlayerView
        view.audioProgress.progress = position.element
        view.messageData.text = ViewExtensions.formatDuration(view.mediaPlayer.duration - position.element)
    }
}
