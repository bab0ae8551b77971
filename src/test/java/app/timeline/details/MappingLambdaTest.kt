/*
 * Plain JUnit tests of MappingLambda, which is built from an Int variant and then invoked on a
 * single value. Each test pins the output of a few variants for chosen inputs: a search term, a
 * page resource, WorkInfo states, exceptions, a channel, and Retrofit responses.
 */
package app.timeline.details

import androidx.work.WorkInfo
import com.quaranix.messenger.android.io.network.UploadCancelledException
import com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
import com.quaranix.messenger.android.io.persistence.data.Page
import data.Resource
import evtaria.EvtaRiaState
import java.io.IOException
import java.util.UUID
import app.timeline.tracking.Channel2
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import uploadstatus.Completed
import uploadstatus.Failed
import uploadstatus.InProgress
import uploadstatus.Pending

class MappingLambdaTest {
    /**
     * A fresh MappingLambda is built for every call, so no state can carry from one assertion to
     * the next.
     */
    private fun map(variant: Int, value: Any?) = MappingLambda(variant)(value)

    /**
     * The id is random and the tag set is empty, so only the state differs between the WorkInfo
     * inputs.
     */
    private fun work(state: WorkInfo.State) = WorkInfo(UUID.randomUUID(), state, emptySet())

    @Test
    fun contactSearchQuotesStayInsideTheLikePatterns() {
        // Variant 7 turns the term into an OR of LIKE patterns over four columns, each wrapped in
        // %. The term's double quote is doubled (a"b becomes a""b), so it stays inside the quoted
        // pattern.
        assertEquals(
            "((displayName LIKE \"%a\"\"b%\") OR (jobTitle LIKE \"%a\"\"b%\") OR (department LIKE \"%a\"\"b%\") OR (slug LIKE \"%a\"\"b%\"))",
            map(7, "a\"b"),
        )
    }

    @Test
    fun pagesUploadsAndErrorsMapToTheirStates() {
        // For variant 15, a SUCCESS page that is subscribed and auto-subscribed gives
        // AUTOSUBSCRIBED, and subscribed alone gives SUBSCRIBED. A LOADING resource with null data
        // gives UNSUBSCRIBED.
        assertEquals(EvtaRiaState.AUTOSUBSCRIBED, map(15, Resource(Resource.Status.SUCCESS, Page("p", subscribed = true, autoSubscribed = true))))
        assertEquals(EvtaRiaState.SUBSCRIBED, map(15, Resource(Resource.Status.SUCCESS, Page("p", subscribed = true))))
        assertEquals(EvtaRiaState.UNSUBSCRIBED, map(15, Resource(Resource.Status.LOADING, null)))

        // Variant 22 maps each work state: ENQUEUED to Pending, RUNNING to some InProgress, FAILED
        // to Failed, and CANCELLED to Completed.DONE. BLOCKED and a null WorkInfo both map to
        // Completed.IDLE.
        assertEquals(Pending, map(22, work(WorkInfo.State.ENQUEUED)))
        assertTrue(map(22, work(WorkInfo.State.RUNNING)) is InProgress)
        assertEquals(Failed, map(22, work(WorkInfo.State.FAILED)))
        assertEquals(Completed.DONE, map(22, work(WorkInfo.State.CANCELLED)))
        assertEquals(Completed.IDLE, map(22, work(WorkInfo.State.BLOCKED)))
        assertEquals(Completed.IDLE, map(22, null))

        // Variant 27 gives true for an IOException and false for the two app exceptions tested.
        assertEquals(true, map(27, IOException()))
        assertEquals(false, map(27, AppUpdateForcedException()))
        assertEquals(false, map(27, UploadCancelledException()))

        // Variant 4 gives true for a channel with id "c1" and false for Channel2.empty().
        assertEquals(true, map(4, Channel2.empty().copy(id = "c1")))
        assertEquals(false, map(4, Channel2.empty()))
    }

    @Test
    fun aRefusedResponseBecomesAnErrorCarryingItsBody() {
        // Variant 12 turns a successful Response into an Observable that emits Unit exactly once.
        map(12, Response.success(Unit)).let { assertEquals(listOf(Unit), (it as io.reactivex.Observable<*>).toList().blockingGet()) }
        // A 403 error response becomes an Observable that fails with an error whose message is the
        // body text "frozen".
        val refused = map(12, Response.error<Unit>(403, "frozen".toResponseBody())) as io.reactivex.Observable<*>
        assertEquals("frozen", refused.test().errors().single().message)
    }
}
