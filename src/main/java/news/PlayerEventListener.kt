package news

import androidx.media3.common.Player
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService
import timber.log.Timber

/** The playback service's event log (kind 0): each change of whether the player plays. */
class PlayerEventListener(private val service: MediaPlaybackService, private val kind: Int) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (kind == 0) Timber.d("Playing ${service.lastMediaId}: $isPlaying")
    }
}
