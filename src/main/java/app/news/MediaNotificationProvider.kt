/*
 * Supplies the title and tap intent for a media playback notification. Both are read from a
 * MediaController obtained through a future. Content text is always empty, and no large icon is
 * given. Because get() blocks until the future completes, each call that reads it can wait on the
 * calling thread.
 */
package app.news

import android.app.PendingIntent
import android.graphics.Bitmap

class MediaNotificationProvider(
    controller: com.google.common.util.concurrent.ListenableFuture<androidx.media3.session.MediaController>,
) : androidx.media3.ui.PlayerNotificationManager.MediaDescriptionAdapter {
    private val controllerFuture: com.google.common.util.concurrent.ListenableFuture<*> = controller

    override fun getCurrentContentText(player: androidx.media3.common.Player): CharSequence {
        return ""
    }

    override fun getCurrentContentTitle(player: androidx.media3.common.Player): CharSequence {
        val title: CharSequence? = (controllerFuture.get() as androidx.media3.session.MediaController).mediaMetadata.title
        // A missing title becomes an empty string.
        return title?.toString() ?: ""
    }

    override fun getCurrentLargeIcon(player: androidx.media3.common.Player, callback: androidx.media3.ui.PlayerNotificationManager.BitmapCallback): Bitmap? {
        return null
    }

    override fun createCurrentContentIntent(player: androidx.media3.common.Player): PendingIntent? {
        val controller = controllerFuture.get() as androidx.media3.session.MediaController
        // A disconnected controller yields no tap intent.
        return if (controller.isConnected) controller.sessionActivity else null
    }
}
