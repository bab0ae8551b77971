/*
 * Builds a WikiArticleViewModel over repositories that talk to a signed-in NetworkFixture and an
 * in-memory Room database, and checks it end to end. Tests put apps, articles and comments on the
 * fixture's backend, observe the model's LiveData to start its loads and wait for the states to
 * settle. Others call saveWikiArticle, markWikiArticleRead, fetchArticleContinuation and
 * pollWikiArticle with the model and read the outcome back from the backend. Two tests plant a
 * Timber tree to count log messages or reported throwables and move the main looper's clock to
 * make the minute timers fire. The database is left open after each test.
 */
package com.quaranix.messenger.android.feature.apps.wikis

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.persistence.dao.CommunityDaoImpl
import app.persistence.dao.PageDao
import android.os.Looper
import app.wiki.ui.CommentCounter
import app.wiki.ui.fetchArticleContinuation
import app.wiki.ui.markWikiArticleRead
import app.wiki.ui.pollWikiArticle
import kotlinx.coroutines.launch
import app.wiki.ui.saveWikiArticle
import kotlinx.coroutines.flow.toList
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import domain.CommentTarget
import domain.CommentableRepository
import ig.CommunityRepository
import ig.WidgetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import yf.PageRepository

/** One wiki article loaded from the server into the article screen's states, and an article the server does not know. */
@RunWith(RobolectricTestRunner::class)
class WikiArticleViewModelTest {
    /**
     * Signing in at construction means each model built in a test talks to the API as net.userId.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun stop() {
        net.stop()
        // db stays open: the model's stored-article live data refreshes on the IO pool; a close under a late refresh failed it after the test.
    }

    /**
     * Each call wires a fresh set of repositories on the shared fixture and database; the
     * SavedStateHandle supplies the clicked article id, app a1 and sender c1.
     */
    private fun model(articleId: String) = WikiArticleViewModel(
        net.prefs, CommentCounter(net.api, db, net.errorHandler), CommentableRepository(net.api), AppsRepository(net.api),
        LikeableItemRepository(net.api), PageRepository(net.api, net.prefs, net.errorHandler, PageDao(db)),
        CommunityRepository(net.api, CommunityDaoImpl(db), net.errorHandler), AnalyticsEventRepository(), Dispatchers.Main,
        FeatureManager(net.prefs), net.errorHandler, AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        TranslationsRepository(net.context.resources, { emptyMap() }), WidgetRepository(net.api), SocialReactionsRepository(net.prefs),
        SavedStateHandle(mapOf("wikiAppClickedWikiId" to articleId, "wikiAppId" to "a1", "senderId" to "c1")),
    )

    @Test
    fun theArticleIsLoadedStoredAndShownWithItsAuthorAndCommentTarget() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules",
            "author" to mapOf("id" to "u1", "displayName" to "Ann", "imageUrls" to mapOf("avatar" to "https://avatar"))))
        val model = model("w1")
        // These observers only keep the LiveData active so they load; their values are read
        // directly later.
        model.wikiArticle.observeForever {}
        model.authorState.observeForever {}
        model.titleState.observeForever {}
        val content = mutableListOf<WikiArticleDetailState?>()
        model.contentState.observeForever { content += it }

        // The wait covers the content state, the stored article and the title state together,
        // since each can arrive on its own.
        net.waitFor { content.lastOrNull() is WikiArticleDetailState.Success && model.wikiArticle.value != null && model.titleState.value is ArticleTitleState.Success }
        val success = content.last() as WikiArticleDetailState.Success
        // One comparison checks app, sender and article ids, the status flag and the article title
        // of the Success state.
        assertEquals(listOf("a1", "c1", "w1", true, "Rules"), listOf(success.appId, success.senderId, success.articleId, success.status, success.article?.title))
        assertEquals("Rules", model.wikiArticle.value?.title)
        assertEquals(WikiArticleDetailViewData.AuthorState("Ann", "https://avatar"), model.authorState.value)
        assertEquals(ArticleTitleState.Success(CommentTarget("w1", TargetTypeEnum.WIKI_ARTICLE, "a1", "c1")), model.titleState.value)
    }

    @Test
    fun anArticleTheServerDoesNotKnowEndsInTheHiddenError() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        val model = model("missing")
        val content = mutableListOf<WikiArticleDetailState?>()
        model.contentState.observeForever { content += it }

        net.waitFor { content.lastOrNull() == WikiArticleDetailState.HiddenError }
        // wikiArticle is observed only here, so its value is read while active; for the unknown
        // article it stays null.
        assertEquals(null, model.wikiArticle.apply { observeForever {} }.value)
    }

    @Test
    fun aLikeFromTheArticleIsStoredOnTheServerAndTakenBackByTheNextCall() {
        val model = model("w1")
        // Reads the like state from the server through its own repository, so the check does not
        // rest on anything the model holds.
        fun liked() = runBlocking { LikeableItemRepository(net.api).fetchLikes(TargetTypeEnum.WIKI_ARTICLE, "w1", mapOf(net.userId to net.userId)) }.likedBySender

        // Liking and then unliking the same article: after each call the server must report
        // exactly the state just asked for.
        runBlocking { saveWikiArticle(model, "a1", "w1", TargetTypeEnum.WIKI_ARTICLE, "w1", net.userId, true) }
        assertEquals(true, liked())
        runBlocking { saveWikiArticle(model, "a1", "w1", TargetTypeEnum.WIKI_ARTICLE, "w1", net.userId, false) }
        assertEquals(false, liked())
    }

    @Test
    fun aReloadIsAskedForEveryMinuteWhileNothingLoads() {
        val logged = mutableListOf<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        // The model is built but not observed; only its timers on the main looper run.
        model("w1")

        // After 59 s nothing is logged; after 61 s more (120 s in all) exactly two reloads are,
        // one per minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals(0, logged.count { it == "RELOADING..." })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(2, logged.count { it == "RELOADING..." })
        // Uprooting the tree stops later tests from logging into this list.
        Timber.uprootAll()
    }

    @Test
    fun theArticleIsMarkedReadOnTheServerAndItsCommentsAreCountedOntoTheCachedArticle() {
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules"))
        (1..2).forEach { net.backend.commentBodies["k$it"] = mapOf("id" to "k$it", "targetId" to "w1", "targetType" to "wiki-article") }
        val model = model("w1")
        // The last value of the selected-article flow gives the article passed to
        // markWikiArticleRead below.
        val article = runBlocking { model.wikiAppRepository.getSelectedArticle("w1", "w1", "c1", "a1").toList().last() }.data!!.single()
        model.wikiArticle.observeForever {}

        runBlocking {
            // A call with null marks nothing: afterwards the server's read set for the user holds
            // only w1.
            markWikiArticleRead(model, null)
            markWikiArticleRead(model, article)
            // Fetching the continuation counts the two comments onto the cached article, which
            // wikiArticle then shows as commentCount 2.
            model.fetchArticleContinuation(TargetTypeEnum.WIKI_ARTICLE, "w1", "c1")
        }
        assertEquals(setOf("w1"), net.backend.wikiReads[net.userId])
        net.waitFor { model.wikiArticle.value?.commentCount == 2 }
    }

    @Test
    fun likesArePolledEachMinuteAndAFailedPollIsOnlyReported() {
        val reported = mutableListOf<Throwable>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { t?.let { reported += it } }
        })
        val model = model("w1")
        // With maintenance on, the backend's answers make each poll fail; each failure must reach
        // Timber as a throwable and nothing more.
        net.backend.maintenance = true

        // The poll runs in the model's coroutine scope; the first failure is reported at once, the
        // second only after the looper clock moves 60 s.
        model.launch { model.pollWikiArticle(TargetTypeEnum.WIKI_ARTICLE, "w1", net.userId) }
        net.waitFor { reported.size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        net.waitFor { reported.size == 2 }
        Timber.uprootAll()
    }
}
