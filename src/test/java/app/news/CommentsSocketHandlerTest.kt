/*
 * Starts the WebSocket service against a fake backend and broker and binds the app to that
 * instance. It then opens the comments screen on an article stored with the reader's own like, and
 * pushes like events from another user on the comment topic. The test checks that the article's
 * stored count takes the pushed value while its likedBySender and reaction stay the reader's. It
 * also checks that the comment's count updates. Each step polls the fixture, because the socket
 * and database work runs off the test thread.
 */
package app.news

import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.di2.AppComponent2
import app.network.NetworkFixture
import backend.StompBroker
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.NewsArticleResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.network.WebSocketService
import comments.Commentable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import services.WebSocketServiceStarter

/** The comments screen takes the like events the server pushes on its item over the app's socket. */
@RunWith(RobolectricTestRunner::class)
class CommentsSocketHandlerTest {
    /**
     * A bare BaseActivity subclass that Robolectric can build as the fragment's host.
     */
    class HostActivity : BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture()
    private val broker = StompBroker(net.backend)

    @After
    fun stop() {
        /**
         * Stops the fake network and Koin after each test, so the next test's application can
         * start its own graph.
         */
        net.stop()
        stopKoin()
    }

    @Test
    fun likeEventsOnTheShownArticleAndItsCommentsAreStoredKeepingTheReadersOwnFlag() {
        net.signIn(app.sharedPrefsStorage)
        // The backend knows comment c1 on article b1, written by the signed-in user, so the screen
        // can load it by id, as the wait further down checks.
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "b1", "targetType" to "blog-article", "author" to mapOf("id" to net.userId))
        val service = Robolectric.buildService(WebSocketService::class.java).create().get()
        // Robolectric hands this service's binder to any bindService for WebSocketService, so the
        // app binds to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebSocketService::class.java), service.onBind(null))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = CommentsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val model = fragment.viewModel
        val news = model.newsDao
        // Stores article b1 with count 1 and the reader's own like flag and reaction, which the
        // later event must not overwrite.
        runBlocking(Dispatchers.IO) {
            news.insertNews(listOf(NewsArticleResponse().apply { id = "b1" }), false)
            news.updateLikeCountById("b1", LikeCountResponse(1, likedBySender = true, senderReaction = "like"))
        }
        val starter = (app.component as AppComponent2).webSocketServiceStarter.get() as WebSocketServiceStarter
        // Waits until the app's starter holds this service and the user has three subscriptions on
        // the broker, before the screen gets its item.
        net.waitFor { starter.service === service && broker.subscriptionsOf(net.userId).size == 3 }
        // Setting commentable, with the broker's token for b1, makes the screen subscribe to the
        // comment topic for b1; the next wait checks that subscription.
        fragment.commentable = Commentable("b1", TargetTypeEnum.BLOG_ARTICLE, commentSubscriptionToken = broker.subscriptionToken("b1"))
        net.waitFor { ("/user/topic/comment" to "b1") in broker.subscriptionsOf(net.userId) }
        net.waitFor { runBlocking(Dispatchers.IO) { model.commentDaoWrapper.getComment("c1") } != null }

        // Publishes a LIKE event to the user's comment topic with count 2, created, reaction love,
        // from another sender; the route and target choose article or comment.
        val like = { route: String, id: String, type: String ->
            mapOf("target" to mapOf("id" to id, "typeName" to type), "sender" to mapOf("id" to "someone-else"), "count" to 2, "created" to true, "senderReaction" to "love")
                .let { broker.publishEvent(net.userId, "/user/topic/comment", route, "LIKE", it, "b1") }
        }
        like("like.blog-article", "b1", "blog-article")
        // Reads the stored like count straight from the news table and turns it back into a
        // LikeCountResponse with the DAO's converter.
        val stored = { runBlocking(Dispatchers.IO) {
            news.database.query("SELECT likeCountResponse FROM news WHERE id = 'b1'", null).use { it.moveToFirst(); news.converters.toLikeCountResponse(it.getString(0)) }
        } }
        net.waitFor { stored()?.count == 2 }
        // Count 2 comes from the event, while likedBySender true and reaction like stay from the
        // stored value, not the sender's love.
        assertEquals(LikeCountResponse(2, likedBySender = true, senderReaction = "like"), stored())

        like("like.comment", "c1", "comment")
        net.waitFor { runBlocking(Dispatchers.IO) { model.commentDaoWrapper.getLikeCountResponse("c1") }?.count == 2 }
        // After an event from another sender, the comment's stored flag reads false.
        assertEquals(false, runBlocking(Dispatchers.IO) { model.commentDaoWrapper.getLikeCountResponse("c1") }!!.likedBySender)
        // The service was created by hand above, so the test destroys it itself.
        service.onDestroy()
    }
}
