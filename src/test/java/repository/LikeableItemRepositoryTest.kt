/*
 * Tests LikeableItemRepository against the fixture's api after a web login. Each call returns a
 * LikeCountResponse, and the test checks its count and flag after every step. A final removeLike
 * of a like that no longer exists must fail with HTTP 404.
 */
package repository

import app.network.NetworkFixture
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class LikeableItemRepositoryTest {
    private val net = NetworkFixture()
    private val repository = LikeableItemRepository(net.api)

    @After
    fun stop() = net.stop()

    @Test
    fun likesCountPerTargetAndAnUnlikeOfNoLikeIsRefused() = runBlocking {
        net.onboardApi.webLogin("ada", "secret").blockingGet()
        net.prefs.setLoggedIn(true)
        // Called after the login and the logged-in flag are set, and before any like call.
        net.api.me()
        assertEquals(LikeCountResponse(1, true), repository.like(TargetTypeEnum.TIMELINE_ITEM, "t1", net.userId))
        // A second like on t1, this time by page-1, brings the count to 2.
        assertEquals(LikeCountResponse(2, true), repository.addLike(TargetTypeEnum.TIMELINE_ITEM, "t1", "page-1"))
        // Same id t1 but target type COMMENT: nothing is counted, so likes are kept per target
        // type.
        assertEquals(LikeCountResponse(0, false), repository.fetchLikes(TargetTypeEnum.COMMENT, "t1", mapOf("bob" to "bob")))
        // Removing the user's own like leaves page-1's like, so the count is 1 and the flag is
        // false.
        assertEquals(LikeCountResponse(1, false), repository.unlike(TargetTypeEnum.TIMELINE_ITEM, "t1", net.userId))
        assertEquals(LikeCountResponse(1, false), repository.fetchLikes(TargetTypeEnum.TIMELINE_ITEM, "t1", mapOf(net.userId to net.userId)))
        // The user's like is already gone, so the server refuses this call and the suspend call
        // throws an HttpException.
        val refused = assertThrows(HttpException::class.java) { runBlocking { repository.removeLike(TargetTypeEnum.TIMELINE_ITEM, "t1", net.userId) } }
        assertEquals(404, refused.code())
    }
}
