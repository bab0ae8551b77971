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
import app.messaging.WebSocketSubscriptionManager
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.CommentResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import coroutines.CoroutineContextProvider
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
class DeleteCommentCoroutineTest {
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val memory = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    private val main = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).build()
    private val dao = CommentDao(memory)

    @After
    fun stop() {
        memory.close()
        main.close()
        net.stop()
    }

    private fun model() = SubCommentViewModel(
        "c1", false, false, net.errorHandler, UuidGenerator(), ServiceRepository(), ChatUserHelper(net.context, net.prefs),
        CoroutineContextProvider(), CoroutineContextProvider(), WebSocketSubscriptionManager(WebSocketServiceStarter()),
        FeatureManager(net.prefs), net.prefs, CommunityCursorQuery(net.api, dao), LikeableItemRepository(net.api),
        ContactRepository(net.api), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        UploadRepository(main, Schedulers.trampoline(), net.errorHandler, Uniqizer()), dao,
        TranslationsRepository(net.context.resources, { emptyMap() }), FileHelper(), JitTranslationRepository(),
        SocialReactionsRepository(net.prefs),
    )

    @Test
    fun anOwnCommentGoesOnServerAndDeviceAnotherUsersStays() {
        val model = model()
        runBlocking(Dispatchers.IO) { check(model) }
    }

    private suspend fun check(model: SubCommentViewModel) {
        val own = net.api.postComment(mapOf("targetId" to "t1", "targetType" to "timeline-item", "message" to "hi")).body()!!
        dao.saveComments(listOf(own, CommentResponse("c9", targetId = "t1", targetType = "timeline-item")))
        net.backend.commentBodies["c9"] = mapOf("id" to "c9", "author" to mapOf("id" to "someone-else"))

        DeleteCommentCoroutine(model, own.id!!)()
        assertNull(dao.getComment(own.id!!))
        assertEquals(404, net.api.deleteComment(own.id!!).code())

        DeleteCommentCoroutine(model, "c9")()
        assertNotNull(dao.getComment("c9"))
        assertNotNull(net.backend.commentBodies["c9"])
    }
}
