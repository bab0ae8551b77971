package app.callbacks

import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

// Stand in for the session library's package-private notification manager parts that
// BackgroundTask's kind 0 names.

/** Keeps one controller per session of [service], built on the main thread. */
interface NotificationController {
    val controllers: MutableMap<MediaSession, ListenableFuture<MediaController>>
    val service: MediaSessionService
    val executor: Executor
}

/** Listens to the controller built for [session] of [service]. */
class ControllerListener(val service: MediaSessionService, val session: MediaSession) :
    MediaController.Listener, Player.Listener
