package runnables

import app.callbacks.ControllerListener
import app.callbacks.NotificationController
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import com.google.common.util.concurrent.ListenableFuture

/**
 * Stands in for the session library's internal listener of a controller future: once the controller
 * is connected it gets [listener]; a controller that fails to connect drops [session]'s entry.
 */
class FutureCallbackTask(
    private val manager: NotificationController,
    private val future: ListenableFuture<MediaController>,
    private val listener: ControllerListener,
    private val session: MediaSession,
    private val kind: Int,
) : Runnable {
    override fun run() {
        try {
            future.get().addListener(listener)
        } catch (exception: Exception) {
            manager.controllers.remove(session)
        }
    }
}
