/*
 * Checks what SharedPrefsStorage keeps: the backend version with its support rule, social
 * reactions, cookies that replace each other by name, and session state that clearSession resets.
 * The preferences are also read and written directly, to set up stored values and to check the
 * stored keys.
 */
package app.prefs.shared

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.BackendVersion
import com.quaranix.messenger.android.io.model.receive.SocialReaction
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPrefsStorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE)
    private val storage = SharedPrefsStorage(prefs, context.resources, Moshi.Builder().build())

    @Test
    fun backendVersionRoundTripAndSupportBoundaries() {
        // With no version stored, the backend is not supported.
        assertFalse(storage.isBackendVersionSupported())
        // Each pair is stored and checked in turn. 21.2.1 fails and 21.2.2 passes, 18.10.2 fails
        // and 18.10.3 passes, 20.9.9 fails, and 22.0.0 passes.
        for ((version, supported) in listOf(
            BackendVersion(21, 2, 1) to false, BackendVersion(21, 2, 2) to true, BackendVersion(20, 9, 9) to false,
            BackendVersion(18, 10, 2) to false, BackendVersion(18, 10, 3) to true, BackendVersion(22, 0, 0) to true,
        )) {
            storage.setBackendVersion(version)
            assertEquals(version, storage.getBackendVersion())
            // The version text is the assertion message, so a failure shows which boundary broke.
            assertEquals(version.toString(), supported, storage.isBackendVersionSupported())
        }
        // Setting null does not clear the value, so the last stored 22.0.0 still reads back.
        storage.setBackendVersion(null)
        assertEquals(BackendVersion(22, 0, 0), storage.getBackendVersion())
    }

    @Test(expected = JsonDataException::class)
    fun backendVersionWithoutPatchIsRejected() {
        // A raw stored value without patch makes getBackendVersion throw JsonDataException.
        prefs.edit().putString("backend_version_info", """{"major":21,"minor":2}""").commit()
        storage.getBackendVersion()
    }

    @Test
    fun socialReactionsRoundTrip() {
        assertNull(storage.getSocialReactions())
        val reactions = listOf(SocialReaction("LIKE", "\uD83D\uDC4D"), SocialReaction("HEART", null))
        storage.setSocialReactions(reactions)
        // Setting null keeps the earlier list, as the next assertion shows.
        storage.setSocialReactions(null)
        assertEquals(reactions, storage.getSocialReactions())
        // An empty list is stored as such and reads back as empty, not null.
        storage.setSocialReactions(emptyList())
        assertEquals(emptyList<SocialReaction>(), storage.getSocialReactions())
    }

    @Test
    fun sessionLoginAndCookies() {
        storage.setDomain("tenant.example")
        storage.setAccessToken("token")
        storage.addCookie("a=1; Path=/")
        storage.addCookie("b=2")
        // "a=3" replaces "a=1; Path=/" because both are named a; the set holds only "a=3" and
        // "b=2".
        storage.addCookie("a=3")
        assertEquals(setOf("a=3", "b=2"), storage.cookies.toSet())
        // A cookie whose name holds another's (SESSION in COYOSESSION) replaces only its own
        storage.addCookie("COYOSESSION=s1")
        storage.addCookie("SESSION=x")
        assertEquals(setOf("a=3", "b=2", "COYOSESSION=s1", "SESSION=x"), storage.cookies.toSet())

        // isFullyLoggedIn stays false after setLoggedIn alone. It turns true only once
        // setHasToAgreeTerms(true) has been called and the raw system_wide_terms_required pref is
        // also true.
        assertFalse(storage.isFullyLoggedIn())
        storage.setLoggedIn(true)
        assertFalse(storage.isFullyLoggedIn())
        storage.setHasToAgreeTerms(true)
        prefs.edit().putBoolean("system_wide_terms_required", true).commit()
        assertTrue(storage.isFullyLoggedIn())

        // clearSession resets the login flag and cookies and leaves the access token as an empty
        // string, but keeps the domain, so getHost still returns it.
        storage.clearSession()
        assertFalse(storage.isLoggedIn())
        assertEquals("", storage.getAccessToken())
        assertEquals(emptyList<String>(), storage.cookies)
        assertEquals("tenant.example", storage.getHost())
        assertTrue(storage.isWebContext())
    }
}
