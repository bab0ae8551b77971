/*
 * Checks how the error handler sorts failures into error kinds. Each exception passed to handle
 * returns a kind, and the handler's errors live data then holds the matching message. Its
 * unauthorized live data is set only for a 401. The translations repository gets a lambda
 * returning an empty map, so each expected text is read straight from the string resources.
 */
package errors

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.test.core.app.ApplicationProvider
import com.quaranix.winside.engage.android.R
import java.net.UnknownHostException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ErrorHandlerTest {

    /**
     * InstantTaskExecutorRule runs architecture-component tasks synchronously, so the live data
     * values set by handle can be read right after the call.
     */
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources
    private val handler = ErrorHandler(TranslationsRepository(resources, { emptyMap() }))

    /**
     * Builds a Retrofit HttpException for the given status with an empty error body. Only the code
     * matters to these cases; for example, http(403) stands for a forbidden reply.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))

    @Test
    fun failuresMapToKindAndMessage() {
        assertEquals(ErrorKind.NO_CONNECTION, handler.handle(UnknownHostException("host")))
        assertEquals(resources.getString(R.string.auth_login_host_not_reachable_error), handler.errors.value)

        assertEquals(ErrorKind.FORBIDDEN, handler.handle(http(403)))
        assertEquals(resources.getString(R.string.shared_no_permission_subtitle), handler.errors.value)

        // A 500 has no kind of its own, so it falls to UNKNOWN with the generic message.
        // unauthorized is still null here because none of the three failures above was a 401.
        assertEquals(ErrorKind.UNKNOWN, handler.handle(http(500)))
        assertEquals(resources.getString(R.string.shared_something_went_wrong), handler.errors.value)
        assertNull(handler.unauthorized.value)
    }

    @Test
    fun unauthorizedEndsTheSession() {
        assertEquals(ErrorKind.UNAUTHORIZED, handler.handle(http(401)))
        assertEquals(ErrorKind.UNAUTHORIZED, handler.unauthorized.value)
    }
}
