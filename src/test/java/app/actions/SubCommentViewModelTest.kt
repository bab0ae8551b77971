/*
 * Tests SubCommentViewModel, the reply thread of comment "c1", against a NetworkFixture's
 * signed-in fake server, with comments in one in-memory Room database and uploads in another.
 * Creating a model starts its loading, so the tests first set up stored rows and server bodies,
 * then poll with net.waitFor until observed values or stored rows reach the expected state.
 * Several tests also run the thread's coroutine and action classes directly against a model, to
 * check one step at a time; after each test the databases are closed and the fixture is stopped.
 */
package app.actions

import androidx.room.Room
import app.comments.CommunityCursorQuery
import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import app.core.FileHelper
import app.core.Uniqizer
import app.core.UuidGenerator
import app.message.repository.CommentDao
import app.message.repository.ContactRepository
import app.message.repository.UploadRepository
import app.messaging.ServiceRepository
import app.messaging.SubscriptionDestination
import app.messaging.WebSocketSubscriptionManager
import app.network.NetworkFixture
import app.news.CommentListItem
import app.timeline.tracking.CommentCounts
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentWebSocketResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import coroutines.CoroutineContextProvider
import data.Resource
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import services.WebSocketServiceStarter
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class SubCommentViewModelTest {
    /**
     * Field initializers run in order, so the fixture is set up and signed in before the databases
     * below use its context.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    private val main = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).build()
    /**
     * The thread's comment and its replies live in the memory database; main only backs the
     * UploadRepository.
     */
    private val dao = CommentDao(memory)
    /**
     * Tests later read this manager's subscriptionLiveData to push socket events into the thread.
     */
    private val sockets = WebSocketSubscriptionManager(WebSocketServiceStarter())

    @After
    fun stop() {
        memory.close()
        main.close()
        net.stop()
    }

    /**
     * Each test calls this once, and JUnit gives each test a new instance, databases included, so
     * no model or stored row carries over from one test to another. Upload work runs on
     * Schedulers.trampoline, on the calling thread.
     */
    private fun model() = SubCommentViewModel(
        "c1", false, false, net.errorHandler, UuidGenerator(), ServiceRepository(), ChatUserHelper(net.context, net.prefs),
        CoroutineContextProvider(), CoroutineContextProvider(), sockets, FeatureManager(net.prefs), net.prefs,
        CommunityCursorQuery(net.api, dao), LikeableItemRepository(net.api), ContactRepository(net.api),
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        UploadRepository(main, Schedulers.trampoline(), net.errorHandler, Uniqizer()), dao,
        TranslationsRepository(net.context.resources, { emptyMap() }), FileHelper(), JitTranslationRepository(),
        SocialReactionsRepository(net.prefs),
    )

    /**
     * Runs the query off the test thread on the IO dispatcher and blocks until it answers; null
     * when no comment with that id is stored.
     */
    private fun stored(id: String) = runBlocking(Dispatchers.IO) { dao.getComment(id) }

    @Test
    fun repliesArePostedUnlessFrozenAndTheThreadFollowsItsComment() {
        runBlocking(Dispatchers.IO) {
            // The stored comment claims two replies, and the like below gives it one like on the
            // server, so the model's counts should settle at 1 and 2.
            dao.saveComments(listOf(CommentResponse("c1", targetId = "t1", targetType = "timeline-item", subCommentCount = 2)))
            net.api.like(TargetTypeEnum.COMMENT.value, "c1", "u2")
        }
        val model = model()
        val likes = mutableListOf<Int?>()
        val replies = mutableListOf<Int?>()
        // observeForever needs no lifecycle owner, so both LiveData stay active and every value
        // they emit is recorded.
        model.likeCount.observeForever { likes += it }
        model.replyCount.observeForever { replies += it }
        model.comments.value = stored("c1")

        // The like count is fetched at start and stored on the comment.
        net.waitFor { likes.lastOrNull() == 1 && replies.lastOrNull() == 2 }

        var posted = 0
        var frozen = 0
        // As the two halves of this test show, the first callback runs when the reply is posted
        // and the second when the server refuses it for a frozen target.
        model.postComment("hello", { posted++ }, { frozen++ })
        net.waitFor { posted == 1 }
        // The accepted reply is stored too: exactly one comment now targets c1 as a comment.
        assertEquals(1, runBlocking(Dispatchers.IO) { dao.countComments("c1", TargetTypeEnum.COMMENT) })

        net.backend.frozenTargets.add("c1")
        model.postComment("again", { posted++ }, { frozen++ })
        net.waitFor { frozen == 1 }
        assertEquals(1, posted)
    }

    @Test
    fun theThreadStoresAndDropsCommentsItsSubscriptionReports() {
        val model = model()
        // The thread's first load (the server's replies in place of the stored ones) is over.
        net.waitFor { model.comments.value?.id == "c1" }
        val destination = SubscriptionDestination("/user/topic/item")
        // Without a token nothing is subscribed, so only the second call adds a subscription.
        model.sendComment("c1", null, destination) // no token: nothing is listened to
        model.sendComment("c1", "token", destination)
        net.waitFor { model.subscriptions.size == 1 }

        // The mediator the thread observes for the comment's subscription.
        val events = sockets.subscriptionLiveData.values.single()
        events.value = CommentWebSocketResponse.Created(CommentResponse("r1", targetId = "c1", targetType = "comment", message = "hi"))
        net.waitFor { stored("r1")?.message == "hi" }
        // A new reply with its own token: the thread listens with it too.
        events.value = CommentWebSocketResponse.Created(CommentResponse("r2", targetId = "c1", targetType = "comment", subscriptionToken = "t2"))
        net.waitFor { model.subscriptions.size == 2 }
        events.value = CommentWebSocketResponse.Deleted("r1")
        net.waitFor { stored("r1") == null }
    }

    @Test
    fun anOwnCommentGoesOnServerAndDeviceAnotherUsersStays() {
        val model = model()
        val own = runBlocking(Dispatchers.IO) {
            net.api.postComment(mapOf("targetId" to "t1", "targetType" to "timeline-item", "message" to "hi")).body()!!
                .also { dao.saveComments(listOf(it, CommentResponse("c9", targetId = "t1", targetType = "timeline-item"))) }
        }
        net.backend.commentBodies["c9"] = mapOf("id" to "c9", "author" to mapOf("id" to "someone-else"))

        // The thread's delete (the replies' menu) runs the first commit's DeleteCommentCoroutine.
        model.deleteComment(own.id!!)
        net.waitFor { stored(own.id!!) == null }
        // Deleting again answers 404, so the model's delete reached the server as well as the
        // device.
        assertEquals(404, runBlocking(Dispatchers.IO) { net.api.deleteComment(own.id!!).code() })

        // Run directly on a comment whose server body names another author; the two checks after
        // it show that neither the stored copy nor the server's copy was removed.
        runBlocking(Dispatchers.IO) { DeleteCommentCoroutine(model, "c9")() }
        assertNotNull(stored("c9"))
        assertNotNull(net.backend.commentBodies["c9"])
    }

    @Test
    fun theStoredThreadCommentBecomesTheThreadsOnceItsRepliesAreFetched() {
        runBlocking(Dispatchers.IO) { dao.saveComments(listOf(CommentResponse("c1", targetId = "t1", targetType = "timeline-item"))) }
        val model = model()
        net.waitFor { model.comments.value?.id == "c1" }
    }

    @Test
    fun aLoadedCommentBecomesTheThreadsAndNoDataKeepsIt() {
        val model = model()
        runBlocking(Dispatchers.IO) { dao.saveComments(listOf(CommentResponse("c1", targetId = "t1", targetType = "timeline-item"))) }
        val comment = stored("c1")
        // invokeSuspend runs the action's body at once; a SUCCESS resource hands its comment to
        // the model.
        SaveCommentAction(Resource(Resource.Status.SUCCESS, comment), model, null).invokeSuspend(Unit)
        assertEquals(comment, model.comments.value)
        // A LOADING resource carries no comment, and the model keeps the one it already had.
        SaveCommentAction(Resource(Resource.Status.LOADING, null), model, null).invokeSuspend(Unit)
        assertEquals(comment, model.comments.value)
    }

    private fun reply(id: String) = CommentResponse(id, targetId = "c1", targetType = TargetTypeEnum.COMMENT.value)

    @Test
    fun aFullPageLoadsTheNextAndARefreshReplacesTheStoredReplies() {
        val model = model()
        runBlocking(Dispatchers.IO) {
            (0 until 25).forEach {
                // The server holds 25 replies, r0 to r24, with created times 0 to 24, all by the
                // signed-in user.
                net.backend.commentBodies["r$it"] = mapOf("id" to "r$it", "targetId" to "c1", "targetType" to "comment",
                    "message" to "reply $it", "created" to it, "author" to mapOf("id" to net.userId))
            }
            // Stored are the thread comment, a reply the server does not have ("gone"), and r0 to
            // r5.
            dao.saveComments(listOf(CommentResponse("c1", targetId = "t1", targetType = "timeline-item"), reply("gone")) + (0 until 6).map { reply("r$it") })
            val parent = dao.getComment("c1")!!
            val item = CommentListItem(parent, CommentCounts(net.userId), emptyList<Any>(), emptyList<Any>())
            val count = { dao.countComments("c1", TargetTypeEnum.COMMENT) }

            // Seven stored replies are less than a page: nothing loads.
            PrefetchCommentPage(item, null, model, "c1")()
            assertEquals(7, count())
            // A refresh drops the stored replies and stores the first page.
            RefreshCommentPageCoroutine(model, parent)()
            // The first page holds 20 replies, so 20 are stored, and "gone", which the server does
            // not list, is dropped.
            assertEquals(20, count())
            assertNull(dao.getComment("gone"))
            // A full page stored: the rest loads after it.
            PrefetchCommentPage(item, null, model, "c1")()
            // With 20 stored, the next page brings the other 5 (20 + 5 = 25), read from the
            // server, as r24's message shows.
            assertEquals(25, count())
            assertEquals("reply 24", dao.getComment("r24")!!.message)
        }
    }

    @Test
    fun theEndOfTheShownRepliesLoadsTheNextPageAndADismissedFileLeavesTheReply() {
        (0 until 25).forEach {
            // Set before the model is created, so its first load already finds 25 replies.
            net.backend.commentBodies["r$it"] = mapOf("id" to "r$it", "targetId" to "c1", "targetType" to "comment",
                "message" to "reply $it", "created" to it, "author" to mapOf("id" to net.userId))
        }
        val model = model()
        var list: androidx.paging.PagedList<CommentListItem>? = null
        // list always holds the last PagedList the model emitted.
        model.replies.observeForever { list = it }
        // The thread's first page comes at start; the end of it shown loads the rest.
        net.waitFor { list?.size == 20 }
        // 19 is the last index of the 20 items loaded so far.
        list!!.loadAround(19)
        net.waitFor { list?.size == 25 }

        model.addAttachments(listOf(android.net.Uri.parse("content://f/a.pdf"), android.net.Uri.parse("content://f/b.pdf")), true)
        // The two files give two uploads, taken here in order as a and b.
        val (a, b) = model.attachmentUploads.value!!
        model.removeUpload(a)
        net.waitFor { model.attachmentUploads.value == listOf(b) }
        // The upload cache keeps only the file that is still attached.
        assertEquals(setOf(b), model.uploadCache)
    }
}
