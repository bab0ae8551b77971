/*
 * Checks that ScreenSizeCacheProvider resolves to a square whose side is the longer of the
 * display's pixel width and height.
 */
package app.sizing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ScreenSizeCacheProviderTest {

    /**
     * At mdpi one dp is one pixel, so the 320 by 480 dp screen gives 480 as the longer side and a
     * 480 by 480 square.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    fun sizeIsASquareOfTheLongerScreenSide() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val metrics = context.resources.displayMetrics
        val longer = maxOf(metrics.widthPixels, metrics.heightPixels)
        // resolve suspends, so runBlocking waits for it on the test thread.
        val size = runBlocking { ScreenSizeCacheProvider(context).resolve() }
        assertEquals(Size2(PixelDimension(longer), PixelDimension(longer)), size)
    }
}
