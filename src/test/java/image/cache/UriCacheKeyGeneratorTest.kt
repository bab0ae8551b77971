/*
 * Checks the cache key made for image URIs. An android.resource URI gets the night-mode value
 * appended after a dash, and any other URI is keyed by its plain string.
 */
package image.cache

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import coil.request.Options
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class UriCacheKeyGeneratorTest {

    private val options = Options(ApplicationProvider.getApplicationContext<Context>())

    /**
     * The night qualifier sets the uiMode night bits to UI_MODE_NIGHT_YES, which is 32, and that
     * is the suffix the resource key must carry.
     */
    @Test
    @Config(qualifiers = "night")
    fun resourceKeysCarryTheNightModeOtherUrisDoNot() {
        val resource = Uri.parse("android.resource://pkg/drawable/logo")
        assertEquals("$resource-32", UriCacheKeyGenerator().key(resource, options))
        val web = Uri.parse("https://host.test/a.png")
        assertEquals("$web", UriCacheKeyGenerator().key(web, options))
    }
}
