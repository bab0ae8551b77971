/*
 * Checks that translationsPath builds the translations URL from the stored backend version and a
 * language code. It reads the version through a real SharedPrefsStorage over a private preferences
 * file, so the version set here is the one the function sees.
 */
package translations

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.BackendVersion
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslationsPathTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val storage = SharedPrefsStorage(
        context.getSharedPreferences("paths", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build()
    )

    @Test
    fun backendsFrom26AskTheOverridesInLowerCaseOlderOnesTheLanguagesInUpperCase() {
        // This is the API context string from storage, shadowing the Android Context property;
        // both expected paths embed it.
        val context = storage.getApiContext()
        // 26.0.0 should get the overrides path and 25.9.9 the languages path; each call passes the
        // opposite case, so the case is forced, not kept.
        storage.setBackendVersion(BackendVersion(26, 0, 0))
        assertEquals("/$context/i18n/overrides/public/de/translations", translationsPath(storage, "DE"))
        storage.setBackendVersion(BackendVersion(25, 9, 9))
        assertEquals("/$context/languages/public/DE/translations", translationsPath(storage, "de"))
    }
}
