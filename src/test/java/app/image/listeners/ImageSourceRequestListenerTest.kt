/*
 * Writes a 4x4 PNG to the host's cache directory and opens it through the Navigator. It then
 * starts the photo activity from the resulting intent and polls the first photo's loaded flag.
 */
package app.image.listeners

import android.graphics.Bitmap
import android.os.Looper
import app.base.BaseActivity
import app.navigation.Navigator
import com.quaranix.messenger.android.feature.photo.PhotoDetailActivity
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The photo screen marks a page's image loaded once Glide has shown it (only then can it be shared) */
@RunWith(RobolectricTestRunner::class)
class ImageSourceRequestListenerTest {
    class HostActivity : BaseActivity()

    @Test
    fun aShownImageIsMarkedLoaded() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val png = File(host.cacheDir, "a.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        Navigator(host).openImages(0, listOf(png.path))
        val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        /**
         * Polls for up to ten seconds, idling the main looper and sleeping 20 ms each round,
         * because Glide loads off the main thread and delivers its result through main-thread
         * work.
         */
        val end = System.currentTimeMillis() + 10_000
        while (!photos.photoList[0].loaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(photos.photoList[0].loaded)
    }
}
