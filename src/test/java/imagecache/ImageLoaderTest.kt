/*
 * Exercises two image-loader paths. One rewrites an image URL's type parameter for the fullscreen
 * size. The other is a save task that resolves a URL to a local file through the loader and writes
 * the image under a folder of the cache directory. The save cases run the task on a separate
 * thread while the test keeps idling the main looper, so anything the work posts to the main
 * thread still runs.
 */
package imagecache

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun sizeReplacesTheTypeParameterAndKeepsTheOthers() {
        // The type parameter is removed and then appended again with the new value, so it moves to
        // the end: type=S&fileId=2 becomes fileId=2&type=XL.
        val uri = Uri.parse("https://host.test/web/images/1?type=S&fileId=2")
        assertEquals(
            "https://host.test/web/images/1?fileId=2&type=XL",
            ImageLoader.createFullscreenUrl(uri, "XL").toString(),
        )
    }

    /**
     * Starts the task on its own thread, then idles the paused main looper every 10 ms until the
     * thread ends. Joining without idling could wait forever on a message posted to the main
     * thread.
     */
    private fun runOffMain(task: () -> Unit) {
        val thread = Thread(task).apply { start() }
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            thread.join(10)
        }
    }

    @Test
    fun savedImageIsWrittenOnlyWhenItsUrlResolves() {
        val source = File(context.cacheDir, "source.png")
        FileOutputStream(source).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The expected file is the URL's last segment with the extension appended, inside the
        // named folder of the cache directory: image.png plus jpg gives image.png.jpg.
        val saved = File(context.cacheDir, "shared/image.png.jpg")

        // The third argument maps a URL to a local path. Returning null leaves nothing to copy, so
        // the file must not appear.
        val unresolved = ImageLoader(context, Glide.with(context)) { null }
        runOffMain(BitmapSaveTask(unresolved, "https://host.test/image.png", "shared", "jpg"))
        assertFalse(saved.exists())

        // Resolving to the PNG written above gives the task a real image, so the saved file must
        // exist and be non-empty.
        val resolved = ImageLoader(context, Glide.with(context)) { source.absolutePath }
        runOffMain(BitmapSaveTask(resolved, "https://host.test/image.png", "shared", "jpg"))
        assertTrue(saved.length() > 0)
    }
}
