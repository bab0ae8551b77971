/*
 * Polls the holder's media player every 100 ms while it plays and posts runnables to the view so
 * the progress UI updates on the view's thread. The position lives in an IntRef shared with every
 * posted ProgressRunnable. When playback ends and the holder is not prepared, a final update is
 * posted and the player seeks back to zero.
 */
package app.channel

import app.setup.MediaPlayerHost
import app.work.ProgressRunnable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class PlaybackTracker(private val owner: AudioMessageViewHolder) {
    suspend fun track() {
        // Shared with the posted progress runnable, which reads the latest position when it runs
        val currentPos = Ref.IntRef()
        currentPos.element = (owner.view as MediaPlayerHost).mediaPlayer.currentPosition
        val view = owner.view as MediaPlayerHost
        val total = view.mediaPlayer.duration
        var update: Runnable = AudioProgressUpdater(owner, 1)
        view.post(update)
        // Ends when playback stops or the position reaches the duration read once before the loop.
        while ((owner.view as MediaPlayerHost).mediaPlayer.isPlaying && currentPos.element < total) {
            delay(100)
            try {
                currentPos.element = (owner.view as MediaPlayerHost).mediaPlayer.currentPosition
            } catch (e: InterruptedException) {
                (owner.view as MediaPlayerHost).mediaPlayer.reset()
                update = AudioProgressUpdater(owner, 2)
                owner.view.post(update)
            }
            update = ProgressRunnable(2, owner, currentPos)
            owner.view.post(update)
        }
        if (!owner.isPrepared) {
            delay(50)
            update = AudioProgressUpdater(owner, 3)
            owner.view.post(update)
            (owner.view as MediaPlayerHost).mediaPlayer.seekTo(0)
        }
    }
}
