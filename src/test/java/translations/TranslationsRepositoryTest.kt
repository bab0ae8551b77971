/*
 * Tests TranslationsRepository, built from Resources and a fetch function that takes a language
 * code and returns texts keyed by resource entry name. Before load the bundled resource text is
 * served. After load, fetched texts replace it under the same name, an observed LiveData for that
 * string shows the new text, and names the fetch lacks keep their bundled text. A fetch that
 * throws still calls the ready callback and changes nothing.
 */
package translations

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quaranix.winside.engage.android.R
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TranslationsRepositoryTest {

    private val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources
    private val bundled = resources.getString(R.string.shared_something_went_wrong)

    @Test
    fun fetchedTextReplacesBundledTextUnderTheResourceName() {
        var askedLanguage: String? = null
        val repository = TranslationsRepository(resources, { language ->
            askedLanguage = language
            mapOf("shared_something_went_wrong" to "Fetched text")
        })
        val live = repository.getStringLiveData(R.string.shared_something_went_wrong)
        // Observed forever, so the LiveData stays active through the load, as it would for a
        // screen watching it.
        live.observeForever {}
        assertEquals(bundled, repository.translate(R.string.shared_something_went_wrong))

        var ready = false
        repository.load(resources) { ready = true }
        // Runs the work the load posted to the main looper, which Robolectric holds until idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ready)
        // The fetch is asked for the default language of the test environment.
        assertEquals("en", askedLanguage)
        assertEquals("Fetched text", repository.translate(R.string.shared_something_went_wrong))
        assertEquals("Fetched text", live.value)
        // A resource the backend does not know keeps its bundled text.
        assertEquals(
            resources.getString(R.string.shared_no_permission_subtitle),
            repository.getString(R.string.shared_no_permission_subtitle),
        )
    }

    @Test
    fun failedFetchStillReportsReadyAndKeepsBundledTexts() {
        val repository = TranslationsRepository(resources, { throw IOException("offline") })
        var ready = false
        repository.load(resources) { ready = true }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ready)
        assertEquals(bundled, repository.translate(R.string.shared_something_went_wrong))
        // A translation key with no text comes back as the key itself.
        assertEquals("USER.UNKNOWN", repository.getTranslation("USER.UNKNOWN"))
    }
}
