package app.news

import android.app.PendingIntent
import android.graphics.Bitmap

class MediaNotificationProvider(
    controller: t8.c0_2,
) : v8.e0_2 {
    private val controllerFuture: sl.v_2<*> = controller

    override fun a(player: s6.x0_2): CharSequence {
        return ""
    }

    override fun b(player: s6.x0_2): CharSequence {
        // get() blocks until the controller future has completed.
        val title: CharSequence? = (controllerFuture.get() as t8.b0_2).S0().a
        return title.toString()
    }

    override fun c(player: s6.x0_2, callback: o0.m_2): Bitmap? {
        return null
    }

    override fun d(player: s6.x0_2): PendingIntent? {
        val controller = controllerFuture.get() as t8.b0_2
        // A session intent is returned only when the controller reports one; otherwise null.
        return if (controller.c.o()) controller.c.p else null
    }
}
