package news

import androidx.media3.common.Player
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService

/** At the end of an article the player goes back to its start, paused, so it can be played again. */
class PlayerStateListener(private val service: MediaPlaybackService) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            service.player.pause()
            service.player.seekTo(0)
        }
    }
}
