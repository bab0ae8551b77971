/*
 * Tests for BlogArticleDetailsViewModel against a fake server from NetworkFixture and an in-memory
 * Room database. model() wires the view model to real repositories built on the fixture's api,
 * prefs and error handler and on the database's DAOs. load() observes articleFlow, sets
 * articleSource, and waits for a final status. Likes are checked by reading the server back
 * through a fresh LikeableItemRepository. The reload timer is checked by moving the main looper's
 * clock forward. stop() shuts down the server and the database after each test.
 */
package com.quaranix.messenger.android.feature.home.news

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.persistence.dao.CommunityDaoImpl
import app.persistence.dao.ContactDao
import app.persistence.dao.PageDao
import app.timeline.tracking.BlogArticle
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import data.Resource
import domain.CommentableRepository
import ig.CommunityRepository
import ig.WidgetRepository
import interactor.CommentsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.MediaPlaybackServiceStarter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.time.Duration
import repository.AnalyticsEventRepository
import repository.AppsRepository
import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import yf.NewsRepository
import yf.PageRepository

/** A blog article loaded by id with the reader's like count, liked through the screen's reaction, one the server does not know, the periodic reload. */
@RunWith(RobolectricTestRunner::class)
class BlogArticleDetailsViewModelTest {
    /**
     * The user id is written to prefs so that the reader the view model sends as matches the
     * net.userId used in the like lookups.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    /**
     * allowMainThreadQueries lets Room run queries on the main thread, where Robolectric runs this
     * code.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun stop() {
        net.stop()
        db.close()
    }

    /**
     * A new view model each call. db.newsDao() is passed twice, once inside NewsRepository and
     * once directly, so both work on one database.
     */
    private fun model() = BlogArticleDetailsViewModel(
        NewsRepository(net.api, db.newsDao(), net.errorHandler), AnalyticsEventRepository(),
        PageRepository(net.api, net.prefs, net.errorHandler, PageDao(db)), FeatureManager(net.prefs), net.errorHandler, ContactDao(db),
        net.prefs, Dispatchers.Main, LikeableItemRepository(net.api), CommentsInteractor(net.api), db.newsDao(),
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()), CommentableRepository(net.api),
        AppsRepository(net.api), CommunityRepository(net.api, CommunityDaoImpl(db), net.errorHandler),
        TranslationsRepository(net.context.resources, { emptyMap() }), WidgetRepository(net.api), JitTranslationRepository(),
        SocialReactionsRepository(net.prefs), MediaPlaybackServiceStarter(net.context), SavedStateHandle(),
    )

    private fun load(model: BlogArticleDetailsViewModel, id: String): List<Resource<*>?> {
        val states = mutableListOf<Resource<*>?>()
        // The observer is added before the id is set, so the first LOADING state is recorded too.
        model.articleFlow.observeForever { states += it as Resource<*>? }
        model.articleSource.value = id
        // Until something is emitted, lastOrNull() gives null, which matches neither status, so
        // waiting goes on. A typical result is [LOADING, SUCCESS].
        net.waitFor { states.lastOrNull()?.status.let { it == Resource.Status.SUCCESS || it == Resource.Status.ERROR } }
        return states
    }

    @Test
    fun theArticleLoadsWithTheReadersLikesAndALikeIsStoredOnTheServer() {
        // A minimal server record: only id, app, sender and title.
        net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "p1", "title" to "Hello"))
        val model = model()
        model.likesFlow.observeForever {}

        val states = load(model, "b1")
        assertEquals(Resource.Status.LOADING, states.first()?.status)
        val article = states.last()!!.data as BlogArticle
        assertEquals(listOf("Hello", "a1", "p1"), listOf(article.title, article.appId, article.senderId))
        net.waitFor { model.likesFlow.value != null }
        // An article nobody has liked yet has a count of 0.
        assertEquals(0, (model.likesFlow.value as LikeCountResponse).count)

        model.updateReaction(TargetTypeEnum.BLOG_ARTICLE, "b1", net.userId, true, "LIKE", article)
        // The like is confirmed from the server side. The sender map holds only the reader, so
        // likedBySender is true once the reader's like is stored.
        net.waitFor { runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.BLOG_ARTICLE, "b1", mapOf(net.userId to net.userId)) }.likedBySender }
    }

    @Test
    fun anArticleTheServerDoesNotKnowEndsInAnError() {
        // "missing" was never added to backend.blogArticles, so the load ends in ERROR.
        assertEquals(Resource.Status.ERROR, load(model(), "missing").last()?.status)
    }

    @Test
    fun aReloadIsAskedEachMinuteOnlyWhileNothingLoads() {
        val logged = mutableListOf<String>()
        // Collects every Timber message so that reload requests can be counted.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        val model = model()

        // 61 seconds passes the first one-minute tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(true, model.reloadRequired.value)
        model.isLoading.value = true
        // This takes the clock past a second tick at about 120 seconds, this time with isLoading
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // Only one logged line means the second tick, which came while loading, asked for no
        // reload.
        assertEquals(1, logged.count { it == "RELOADING..." })
        Timber.uprootAll()
    }
}
