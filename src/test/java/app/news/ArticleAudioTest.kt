/*
 * Tests article audio through a BlogArticleDetailsViewModel built from real repositories over the
 * fixture's api and an in-memory Room database. The model reaches the playback service through a
 * MediaPlaybackServiceStarter, and each test sets that starter's service before using it. The
 * first test creates the service with Robolectric and plays the same uri twice. The second gives a
 * bare service a proxy player and pauses it.
 */
package app.news

import androidx.lifecycle.SavedStateHandle
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.Room
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.persistence.dao.CommunityDaoImpl
import app.persistence.dao.ContactDao
import app.persistence.dao.PageDao
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import com.quaranix.messenger.android.feature.home.news.MediaPlaybackService
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import domain.CommentableRepository
import ig.CommunityRepository
import ig.WidgetRepository
import interactor.CommentsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import media.MediaPlaybackServiceStarter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AnalyticsEventRepository
import repository.AppsRepository
import repository.JitTranslationRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository
import translations.TranslationsRepository
import yf.NewsRepository
import yf.PageRepository
import java.lang.reflect.Proxy

/** The article audio: playing sets the article's uri on the service's player once and plays it; pausing stops a playing player. */
@RunWith(RobolectricTestRunner::class)
class ArticleAudioTest {
    /**
     * At construction the fixture switches to the api context, signs in with a code and stores the
     * user id, all before the model is built.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    /**
     * The test thread runs the database queries directly, and Room only allows this because of
     * allowMainThreadQueries.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun stop() {
        net.stop()
        db.close()
    }

    /**
     * Dispatchers.Unconfined runs the tracker's work on the calling thread.
     */
    private val tracker = AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI())
    private val starter = MediaPlaybackServiceStarter(net.context)
    private val model = BlogArticleDetailsViewModel(
            NewsRepository(net.api, db.newsDao(), net.errorHandler), AnalyticsEventRepository(),
            PageRepository(net.api, net.prefs, net.errorHandler, PageDao(db)), FeatureManager(net.prefs), net.errorHandler, ContactDao(db),
            net.prefs, Dispatchers.Main, LikeableItemRepository(net.api), CommentsInteractor(net.api), db.newsDao(),
            tracker, CommentableRepository(net.api), AppsRepository(net.api), CommunityRepository(net.api, CommunityDaoImpl(db), net.errorHandler),
            TranslationsRepository(net.context.resources, { emptyMap() }), WidgetRepository(net.api), JitTranslationRepository(),
            SocialReactionsRepository(net.prefs), starter, SavedStateHandle(),
        )

    @Test
    fun playingSetsTheUriOnceAndPlays() {
        // create() runs the service's onCreate. Its preferences and tracker are then assigned by
        // hand, and the starter is pointed at it so the model can reach the service.
        val controller = Robolectric.buildService(MediaPlaybackService::class.java).create()
        val service = controller.get()
        service.preferences = net.prefs
        service.mixpanelManager = tracker
        starter.service = service
        val uri = "http://localhost:${net.backend.port}/audio.mp3"

        // The test invokes the ArticlePlaybackCoroutine built from the model and the uri, and
        // afterwards the player must hold that uri and be set to play.
        ArticlePlaybackCoroutine(model, uri)()
        val item = service.player.currentMediaItem
        assertEquals(uri, item?.localConfiguration?.uri.toString())
        assertTrue(service.player.playWhenReady)

        // A second run with the same uri must leave the very same MediaItem in place rather than
        // setting it again.
        ArticlePlaybackCoroutine(model, uri)()
        assertSame(item, service.player.currentMediaItem)
        controller.destroy()
    }

    @Test
    fun pausingStopsAPlayingPlayer() {
        // A player that plays until it is paused.
        var playing = true
        // Only isPlaying and pause are answered, and any other call throws
        // UnsupportedOperationException, so pausing may query the player and pause it but do
        // nothing else.
        val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, _ ->
            when (method.name) {
                "isPlaying" -> playing
                "pause" -> { playing = false; null }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as ExoPlayer
        // This service is constructed directly, without the Robolectric service lifecycle, and
        // only its player and tracker are set.
        starter.service = MediaPlaybackService().apply { this.player = player; mixpanelManager = tracker }

        runBlocking { pausePlayback(model) }

        assertFalse(playing)
    }
}
