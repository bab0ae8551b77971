/*
 * Drives SubmitRepository, backed by a TimelineItemsFetcher that shares its SharedDataStoreImpl,
 * through a Ktor client over OkHttp against the NetworkFixture's backend. It checks both the
 * parsed item and the request the backend recorded. Each test writes a session into the store
 * before calling submit. The session kind decides the route: an API-context session with a bearer
 * token is expected on /api/timeline-items, and a web session with cookie and CSRF token is
 * expected on /web/timeline-items. The client and the fixture are closed after every test.
 */
package app.timeline2

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import app.data.repository.SubmitRepository
import app.network.NetworkFixture
import backend.Backend
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import datastore.SharedDataStoreImpl
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The timeline-items call through the Ktor client, as the Koin module configures it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimelineItemsFetcherTest {
    private val net = NetworkFixture()
    /**
     * The preferences file lives in the fixture's context files directory. The test's own edit of
     * ACTIVE_GROUP_REF_ID goes through this same DataStore instance that the store wraps.
     */
    private val dataStore = PreferenceDataStoreFactory.create { File(net.context.filesDir, "fetcher.preferences_pb") }
    private val store = SharedDataStoreImpl(dataStore)
    private val client = HttpClient(OkHttp) {
        // A client of its own: the engine's shared one keeps the first stand-in's route and certificate
        engine { preconfigured = OkHttpClient() }
        // With expectSuccess, Ktor raises ClientRequestException for a 4xx response instead of
        // returning it, which the second test relies on to see the 401.
        expectSuccess = true
        // ignoreUnknownKeys lets the response carry fields the model lacks without failing
        // deserialization, and isLenient accepts relaxed JSON syntax.
        install(ContentNegotiation) { json(Json { prettyPrint = true; isLenient = true; ignoreUnknownKeys = true }) }
    }
    /**
     * The fetcher and the repository get the same store, so a session saved through it in a test
     * is seen by both.
     */
    private val repository = SubmitRepository(TimelineItemsFetcher(client, store), store)

    @After
    fun tearDown() {
        client.close()
        net.stop()
    }

    @Test
    fun postsToTheActiveGroupWhenNoneIsNamed() = runBlocking {
        // Signs in with a code the backend issues for the user. The access token kept here is what
        // the Authorization header must carry later. The !! fails the test if the response has no
        // body.
        val token = net.onboardApi.authCodeLogin(net.backend.issueAuthCode("ada"), "authorization_code").body()!!.access_token
        // An API-context session with a token and no CSRF token or cookies, so the call is
        // expected on the /api path with a bearer header.
        store.saveSession(Backend.HOST, token, null, emptyList(), net.userId, isApiContext = true)
        dataStore.edit { it[SharedDataStoreImpl.ACTIVE_GROUP_REF_ID] = "group-1" }

        // The second argument is empty while the fourth names group-1, and the assertions expect
        // group-1 as the only recipient.
        val item = repository.submit("timeline", emptyList(), listOf("u2"), "group-1", "Hello", emptyList(), null)

        assertEquals(net.userId, item.author.id)
        assertEquals(TimelineItemType.POST, item.type)
        assertEquals("Hello", item.data?.message)
        assertEquals(listOf("group-1"), item.recipients?.map { it.id })
        // last() is the most recent request the backend recorded, which is this submit. It throws
        // if nothing was recorded.
        val request = net.backend.requests.last()
        assertEquals("/api/timeline-items", request.path)
        assertEquals("Bearer $token", request.getHeader("Authorization"))
    }

    @Test
    fun aRefusedCallIsLoggedAndRethrown() = runBlocking {
        val logged = mutableListOf<String>()
        // Replaces Kermit's global log writers with one that records tag, severity and exception
        // class, for example "KMP_HTTP_client Error ClientRequestException".
        Logger.setLogWriters(object : LogWriter() {
            override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
                logged += "$tag $severity ${throwable?.javaClass?.simpleName}"
            }
        })
        // A web session the server does not know
        store.saveSession(Backend.HOST, null, "csrf", listOf("${Backend.SESSION_COOKIE}=gone"), net.userId, isApiContext = false)
        try {
            repository.submit("timeline", listOf("group-1"), emptyList(), "group-1", "Hello", emptyList(), null)
            // fail throws an AssertionError, which is not caught below, so a submit that returns
            // ends the test as failed.
            fail("a 401 must throw")
        } catch (e: ClientRequestException) {
            assertEquals(401, e.response.status.value)
        }
        // The whole logged list is the assertion message, so a failure shows every entry that was
        // written.
        assertTrue(logged.toString(), "KMP_HTTP_client Error ClientRequestException" in logged)
        val request = net.backend.requests.last()
        // The web session goes to /web with the stored cookie, and the CSRF token goes in its own
        // header.
        assertEquals("/web/timeline-items", request.path)
        assertEquals("${Backend.SESSION_COOKIE}=gone", request.getHeader("Cookie"))
        assertEquals("csrf", request.getHeader("X-CSRF-Token"))
    }
}
