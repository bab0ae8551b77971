/*
 * Drives CommentsViewModel against the NetworkFixture fake backend and two in-memory Room
 * databases. It checks comment paging, whether an item can take comments, posting, deleting,
 * editing, liking, live like events and upload handling. Each test builds a fresh model with
 * model(), sets itemsSource to pick the commented target, then calls its actions and reads the
 * results back. Results come through CommentDao on the memory database or from the backend's
 * commentBodies map. The memory database backs comments, likes and news, and the main one backs
 * uploads, contacts and file details. Both databases and the fixture are closed after every test.
 */
package com.quaranix.messenger.android.feature.home.news

import androidx.paging.PagedList
import androidx.room.Room
import app.comments.CommunityCursorQuery
import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import app.core.FileHelper
import app.core.Uniqizer
import app.core.UuidGenerator
import app.message.repository.CommentDao
import app.message.repository.ContactRepository
import app.message.repository.TimelineItemRepository
import app.message.repository.UploadRepository
import app.messaging.AttachmentRepository
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import app.messaging.SubscriptionDestination
import app.messaging.WebSocketSubscriptionManager
import app.network.NetworkFixture
import app.news.CommentListItem
import app.persistence.dao.FileDetailsDao
import app.timeline.tracking.CommentCounts
import app.persistence.dao.NewsDaoImpl
import app.timeline.tracking.BlogArticle
import app.wiki.ui.CommentCounter
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.NewsArticleResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.model.receive.TimelineLikeResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse.CommentLikeWebSocketResponse.LikeResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import coroutines.CoroutineContextProvider
import domain.CommentableRepository
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import services.WebSocketServiceStarter
import state.ItemsState
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class CommentsViewModelTest {
    /**
     * The fixture is set up and signed in when the test instance is built, so every model built
     * later calls the fake API as that user; net.userId is the author of the seeded comments.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    /**
     * JUnit 4 makes one test instance per test method, so each test starts with empty databases.
     */
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    private val main = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).build()
    /**
     * Shared by the model and the test helpers, so rows the model writes show up in count() and
     * getComment.
     */
    private val dao = CommentDao(memory)
    /**
     * The same manager is passed into the model; the like-event tests take the single entry of its
     * subscriptionLiveData and push socket messages through it.
     */
    private val sockets = WebSocketSubscriptionManager(WebSocketServiceStarter())

    @After
    fun stop() {
        memory.close()
        main.close()
        net.stop()
    }

    /**
     * Wires each collaborator with real classes over the fixture and the two databases. uploads is
     * built once so the AttachmentRepository and the model share one UploadRepository, and
     * Schedulers.trampoline runs its Rx work on the calling thread.
     */
    private fun model(): CommentsViewModel {
        val uploads = UploadRepository(main, Schedulers.trampoline(), net.errorHandler, Uniqizer())
        return CommentsViewModel(
            net.errorHandler, UuidGenerator(), ServiceRepository(),
            AttachmentRepository(ServiceRepository(), uploads, net.context, MimeTypeGuesser()), ChatUserHelper(net.context, net.prefs),
            CoroutineContextProvider(), Dispatchers.Main, sockets,
            FeatureManager(net.prefs), net.prefs, CommunityCursorQuery(net.api, dao), LikeableItemRepository(net.api),
            ContactRepository(net.api).apply { contactDao = main.contactDao() }, uploads, dao,
            TimelineItemRepository(Dispatchers.IO, net.api, net.errorHandler, memory.fileLikeDao()), NewsDaoImpl(memory),
            CommentCounter(net.api, memory, net.errorHandler), FileDetailsDao(main),
            TranslationsRepository(net.context.resources, { emptyMap() }),
            AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
            CommentableRepository(net.api), FileHelper(), JitTranslationRepository(), SocialReactionsRepository(net.prefs),
        )
    }

    /**
     * memory is built without allowMainThreadQueries, so the Room query runs on Dispatchers.IO
     * under runBlocking.
     */
    private fun count(targetId: String) = runBlocking(Dispatchers.IO) { dao.countComments(targetId, TargetTypeEnum.TIMELINE_ITEM) }

    @Test
    fun theItemsCommentsLoadFromTheServerPageByPage() {
        (0 until 25).forEach {
            // Seeds c0 to c24, each created value equal to its index, so c24 is the newest and
            // sorts first.
            net.backend.commentBodies["c$it"] = mapOf("id" to "c$it", "targetId" to "t1", "targetType" to "timeline-item",
                "message" to "comment $it", "created" to it, "author" to mapOf("id" to net.userId, "displayName" to "Me"))
        }
        val model = model()
        var list: PagedList<*>? = null
        // Whatever showErrorState emits is cast to a paged list, and list keeps only the latest
        // emission.
        model.showErrorState.observeForever { list = it as PagedList<*>? }
        // Selects t1 as the target; comment = true grants the comment permission.
        model.itemsSource.value = ItemsState("t1", TargetTypeEnum.TIMELINE_ITEM, PermissionsResponse(comment = true))
        model.refresh()

        // The first page is loaded (the newest 20, the list being newest first), then the older ones once the end of the stored page is shown.
        net.waitFor { list?.size == 20 }
        // With 25 comments and a page of 20, positions 0 to 19 hold comments 24 down to 5.
        assertEquals("comment 24" to "comment 5", (list!![0] as CommentListItem).comment.message to (list!![19] as CommentListItem).comment.message)
        // Index 19 is the last loaded position, which sets off the load of comments 4 down to 0.
        list!!.loadAround(19)
        net.waitFor { count("t1") == 25 && list?.size == 25 }
        val newest = list!![0] as CommentListItem
        assertEquals("comment 24", newest.comment.message)
        // The display name comes from the author map in the seeded body.
        assertEquals("Me", newest.sender.displayName)
    }

    @Test
    fun anItemTakesCommentsOnlyWhenItsPermissionsAndSettingsAllow() {
        val model = model()
        val ready = mutableListOf<Any?>()
        // Every value of itemsState is collected, so ready.last() is the most recent one.
        model.itemsState.observeForever { ready += it }
        model.itemsSource.value = ItemsState("t1", TargetTypeEnum.TIMELINE_ITEM, PermissionsResponse(comment = false))
        // Without the comment permission the model is not ready.
        assertEquals(false, model.isReady.value)
        // itemsSource also takes a BlogArticle, where commentsEnabled, commentsClosed and
        // blogPermissions together decide the state checked below.
        model.itemsSource.value = BlogArticle("b1", commentsEnabled = true, commentsClosed = true, blogPermissions = PermissionsResponse(comment = true))
        // A closed article keeps its permission but is not ready for a new comment.
        assertEquals(true, ready.last())
        assertEquals(false, model.isReady.value)
        // Waits until the model reports loading for the closed article before switching to b2.
        net.waitFor { model.isLoading.value == true }
        model.itemsSource.value = BlogArticle("b2", commentsEnabled = true, commentsClosed = false, blogPermissions = PermissionsResponse(comment = true))
        // Enabled, open and permitted: ready.
        assertEquals(true, model.isReady.value)
        // With commentsEnabled false the item state becomes false even though the permission is
        // granted.
        model.itemsSource.value = BlogArticle("b3", commentsEnabled = false, blogPermissions = PermissionsResponse(comment = true))
        assertEquals(false, ready.last())
    }

    @Test
    fun aCommentIsPostedUnlessTheItemIsFrozenAndDeletedAgain() {
        val model = model()
        model.itemsSource.value = ItemsState("t1", TargetTypeEnum.TIMELINE_ITEM, PermissionsResponse(comment = true))
        // The count reaching 1 shows the backend's answer was also saved locally.
        model.sendComment("hello")
        net.waitFor { count("t1") == 1 }
        assertFalse(model.isError.value!!)
        // The backend assigns the id; single() also fails unless exactly one comment exists.
        val id = net.backend.commentBodies.keys.single()

        // A frozen target makes the backend refuse the next comment, which the model reports
        // through isError.
        net.backend.frozenTargets.add("t1")
        model.sendComment("again")
        net.waitFor { model.isError.value == true }
        // The refused comment adds no row.
        assertEquals(1, count("t1"))

        // Deleting removes both the stored row and the backend body, leaving the backend with no
        // comments.
        model.deleteComment(id)
        net.waitFor { count("t1") == 0 }
        assertNull(net.backend.commentBodies[id])
        assertTrue(net.backend.commentBodies.isEmpty())
    }

    @Test
    fun aRefreshReplacesTheStoredCommentsAndACommentIsLikedAndUnliked() {
        // c1 exists only on the server and "old" only locally.
        net.backend.commentBodies["c1"] = mapOf("id" to "c1", "targetId" to "t1", "targetType" to "timeline-item", "author" to mapOf("id" to net.userId))
        runBlocking(Dispatchers.IO) { dao.saveComments(listOf(CommentResponse("old", targetId = "t1", targetType = "timeline-item"))) }
        val model = model()
        model.itemsSource.value = ItemsState("t1", TargetTypeEnum.TIMELINE_ITEM)
        model.refresh()
        // The refresh replaces the stored set: "old" is removed and c1 is saved.
        net.waitFor { runBlocking(Dispatchers.IO) { dao.getComment("old") == null && dao.getComment("c1") != null } }

        // The list item wraps the stored c1 with CommentCounts for the current user; both list
        // arguments are empty.
        val item = CommentListItem(runBlocking(Dispatchers.IO) { dao.getComment("c1")!! }, CommentCounts(net.userId), emptyList<Any>(), emptyList<Any>())
        // Reads the like count of c1 straight from the API, apart from the model.
        val likes = { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.COMMENT, "c1", mapOf(net.userId to net.userId)).count } }
        // true likes and false unlikes, so the backend count goes to 1 and back to 0.
        model.likeComment(TargetTypeEnum.COMMENT, "c1", net.userId, item, true, null)
        net.waitFor { likes() == 1 }
        model.likeComment(TargetTypeEnum.COMMENT, "c1", net.userId, item, false, null)
        net.waitFor { likes() == 0 }
    }

    @Test
    fun aLikeEventOnASubscribedCommentUpdatesItsCountAndOnlyTheReadersOwnLikeFlag() {
        runBlocking(Dispatchers.IO) { dao.saveComments(listOf(CommentResponse("c1", targetId = "t1", targetType = "timeline-item"))) }
        val model = model()
        // Subscribing to c1 adds one entry to sockets.subscriptionLiveData, which single() picks
        // out below.
        model.SubscribeAction("token", "c1", TargetTypeEnum.COMMENT, SubscriptionDestination("/user/topic/comment"))
        val events = sockets.subscriptionLiveData.values.single()
        // Builds a like event for c1 from the given sender with the given total count and the
        // reaction "like".
        val like = { sender: String, count: Int ->
            LikeResponse(TimelineLikeResponse(WebSocketResponse.Target("c1", "comment"), SenderItemResponse(sender), count, true, "like"))
        }
        val stored = { runBlocking(Dispatchers.IO) { dao.getLikeCountResponse("c1") } }

        // A like by another user updates the count but leaves likedBySender false and
        // senderReaction null.
        events.value = like("someone-else", 1)
        net.waitFor { stored()?.count == 1 }
        assertEquals(LikeCountResponse(1, likedBySender = false, senderReaction = null), stored())
        // When the sender is the current user, the stored flag and reaction follow the event.
        events.value = like(net.prefs.currentUserId(), 2)
        net.waitFor { stored()?.count == 2 }
        assertEquals(LikeCountResponse(2, likedBySender = true, senderReaction = "like"), stored())
    }

    @Test
    fun aLikeEventOnTheSubscribedArticleUpdatesItsStoredCountAndOnlyTheReadersOwnLikeFlag() {
        val news = NewsDaoImpl(memory)
        runBlocking(Dispatchers.IO) {
            // Article b1 starts with one like by the reader.
            news.insertNews(listOf(NewsArticleResponse().apply { id = "b1" }), false)
            news.updateLikeCountById("b1", LikeCountResponse(1, likedBySender = true, senderReaction = "like"))
        }
        val model = model()
        model.SubscribeAction("token", "b1", TargetTypeEnum.BLOG_ARTICLE, SubscriptionDestination("/user/topic/comment"))
        val events = sockets.subscriptionLiveData.values.single()
        // Article events carry their own liked flag; liked false gives a null reaction.
        val like = { sender: String, count: Int, liked: Boolean ->
            WebSocketResponse.TimelineLikeWebSocketResponse.LikeResponse(
                TimelineLikeResponse(WebSocketResponse.Target("b1", "blog-article"), SenderItemResponse(sender), count, liked, if (liked) "like" else null))
        }
        val stored = { runBlocking(Dispatchers.IO) {
            // Reads the raw likeCountResponse column and converts it with the dao's converters,
            // apart from the model.
            memory.query("SELECT likeCountResponse FROM news WHERE id = 'b1'", null).use { it.moveToFirst(); news.converters.toLikeCountResponse(it.getString(0)) }
        } }

        // Another user's event sets the count to 2 but keeps the reader's stored like and
        // reaction, even though the event says liked false.
        events.value = like("someone-else", 2, false)
        net.waitFor { stored()?.count == 2 }
        assertEquals(LikeCountResponse(2, likedBySender = true, senderReaction = "like"), stored())
        // The reader's own event with liked false clears the flag and reaction: count 1, not
        // liked, null reaction.
        events.value = like(net.prefs.currentUserId(), 1, false)
        net.waitFor { stored()?.count == 1 }
        assertEquals(LikeCountResponse(1, likedBySender = false, senderReaction = null), stored())
    }

    @Test
    fun anEditedCommentIsSentAndStoredWithItsTranslationAndARefusedOneIsNot() {
        val model = model()
        val own = runBlocking { net.api.postComment(mapOf("targetId" to "t1", "targetType" to "timeline-item", "message" to "hi")).body()!! }
        // The local copy carries a translation, so the test can check that an edit keeps it.
        runBlocking(Dispatchers.IO) { dao.saveComments(listOf(own.copy(translatedMessage = "salut"))) }
        model.editComment(own, own.copy(message = "hello"))
        net.waitFor { runBlocking(Dispatchers.IO) { dao.getComment(own.id) }?.message == "hello" }
        // The stored translatedMessage survives the edit.
        assertEquals("salut", runBlocking(Dispatchers.IO) { dao.getComment(own.id) }!!.translatedMessage)
        assertEquals("hello", net.backend.commentBodies[own.id]!!["message"])

        // Giving the backend copy another author makes the next edit refused.
        net.backend.commentBodies[own.id] = net.backend.commentBodies[own.id]!! + ("author" to mapOf("id" to "someone-else"))
        model.editComment(own, own.copy(message = "changed"))
        // Nothing signals the refused edit to the test, so it waits a fixed time and then checks
        // that the row still says "hello".
        Thread.sleep(300)
        assertEquals("hello", runBlocking(Dispatchers.IO) { dao.getComment(own.id) }!!.message)
    }

    @Test
    fun aDismissedFileLeavesTheCommentAndAClearedInputDropsThemAll() {
        val model = model()
        // Two files are added; uploadState lists them in order, taken below as a and b.
        model.addUpload(true, android.net.Uri.parse("content://f/a.pdf"))
        model.addUpload(true, android.net.Uri.parse("content://f/b.pdf"))
        val (a, b) = model.uploadState.value!!
        // updateUpload on a removes it from both uploadState and uploadCache, leaving b.
        model.updateUpload(a)
        net.waitFor { model.uploadState.value == listOf(b) }
        assertEquals(setOf(b), model.uploadCache)
        // clearUploads empties both the state and the cache.
        model.clearUploads()
        net.waitFor { model.uploadState.value!!.isEmpty() }
        assertTrue(model.uploadCache.isEmpty())
    }
}
