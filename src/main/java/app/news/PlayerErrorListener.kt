/*
 * Player listener for a playback service: on any playback error it logs the cause, then calls
 * updatePermissions(false, false) on the service's playback listener when one is set.
 */
package app.news

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import logging.Logger
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService

class PlayerErrorListener(private val service: MediaPlaybackService) : Player.Listener {

    override fun onPlayerError(error: PlaybackException) {
        val cause = error.cause
        Logger.e("Error Playing Audio:  $cause")
        service.playbackListener?.updatePermissions(false, false)
    }
}
