/*
 * Adapts a media session to the playback service. Added items get their URI from their media id,
 * and rewind and forward custom commands seek the player. The service's command buttons are
 * offered to connecting controllers and shown as the session's custom layout. Item lists and
 * command results are returned as already completed futures.
 */
package app.news

import android.net.Uri
import android.os.Bundle
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService
import androidx.media3.session.SessionCommand as a4_2
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionResult as e4_2
import androidx.media3.common.MediaItem
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class MediaSessionCallback(
    private val service: MediaPlaybackService,
) : MediaSession.Callback {
    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
    ): ListenableFuture<MutableList<MediaItem>> {
        val updatedMediaItems = mediaItems.map { mediaItem ->
            // Uses the media id as the item's URI
            val builder = mediaItem.buildUpon()
            val mediaId = mediaItem.mediaId
            // A null media id sets a null URI instead of being parsed.
            builder.setUri(if (mediaId == null) null else Uri.parse(mediaId))
            builder.build()
        }.toMutableList()

        return Futures.immediateFuture(updatedMediaItems)
    }

    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: a4_2,
        args: Bundle,
    ): ListenableFuture<e4_2> {
        // The two checks are independent. An action matching neither leaves the player untouched
        // and still gets the result below.
        if (customCommand.customAction == CommandButtons.REWIND.value) {
            session.player.seekBack()
        }
        if (customCommand.customAction == CommandButtons.FORWARD.value) {
            session.player.seekForward()
        }
        // The same result code is returned for every command, whether it matched or not.
        return Futures.immediateFuture(e4_2(0))
    }

    override fun onPostConnect(
        session: MediaSession, controller: MediaSession.ControllerInfo,
    ) {
        // With no buttons the layout is left as it was.
        if (!service.commandNames.isEmpty()) {
            // Applies the service's command buttons as the custom layout of its media session.
            val mediaSession = service.mediaSession
            mediaSession.setCustomLayout(service.commandNames)
        }
    }

    override fun onConnect(
        session: MediaSession, controller: MediaSession.ControllerInfo,
    ): MediaSession.ConnectionResult {
        // Starts from the default connection result so its session and player commands are kept.
        // It then adds one session command for each button that has one, so controllers can send
        // those custom actions. Buttons whose sessionCommand is null add nothing.
        val connectionResult = super.onConnect(session, controller)
        val availableSessionCommands =
            connectionResult.availableSessionCommands.buildUpon().apply {
                service.commandNames.forEach { button ->
                    button.sessionCommand?.let { add(it) }
                }
            }
        // Player commands pass through unchanged, and only the session command set is widened.
        return MediaSession.ConnectionResult.accept(
            availableSessionCommands.build(),
            connectionResult.availablePlayerCommands,
        )
    }
}
