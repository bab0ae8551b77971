/*
 * Tests ReactionsViewModel on a signed-in fixture and an in-memory Room database. One test shows
 * likers loaded from the server, one shows likes stored beforehand, and one checks the like counts
 * the sync stores. likersOf builds a model, joins the coroutines it has started, then observes its
 * paged list and returns a reader of the liker ids. waitFor idles the main looper on every poll,
 * so LiveData values posted there reach the observer.
 */
package com.quaranix.messenger.android.feature.likes

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import app.network.NetworkFixture
import app.persistence.dao.LikesEntity
import base.FeatureManager
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import conversation.ConversationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.LikeableItemRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ReactionsViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    /**
     * Main-thread queries are allowed because the tests call likesDao and db.query directly on the
     * test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    /** The liker ids the list of the post [id] shows, once the model's sync has ended. */
    private fun likersOf(id: String): () -> List<String>? {
        val model = ReactionsViewModel(
            Dispatchers.IO, LikeableItemRepository(net.api, db), FeatureManager(net.prefs),
            TranslationsRepository(net.context.resources, { emptyMap() }),
            SavedStateHandle(mapOf("key_id" to id, "key_type" to "timeline-item")),
        )
        // Joins every child of the model's Job, so its sync has ended before the list is observed;
        // the non-null assertion fails if the context has no Job.
        runBlocking { model.coroutineContext[Job]!!.children.forEach { it.join() } }
        var list: PagedList<Any>? = null
        // observeForever needs no lifecycle owner; each new list the model posts replaces the
        // captured one.
        model.pagedList.observeForever { list = it }
        // Ids are sorted so the check does not depend on the order of the list.
        return { list?.map { (it as ConversationItem).conversation.id }?.sorted() }
    }

    /**
     * Idling the looper first delivers any list still queued on the main thread.
     */
    private fun waitFor(check: () -> Boolean) = net.waitFor { shadowOf(Looper.getMainLooper()).idle(); check() }

    @Test
    fun theLikersOfTheItemLoadFromTheServer() {
        runBlocking {
            listOf("u1", "u2").forEach { net.api.like("timeline-item", "t1", it) }
            // A like on t2 that must not appear among t1's likers.
            net.api.like("timeline-item", "t2", "u3")
        }
        val list = likersOf("t1")

        waitFor { list() == listOf("u1", "u2") }
    }

    @Test
    fun aRefusedCallKeepsTheStoredLikers() {
        // Stored before the model exists, so u9 is already in the database when the model reads
        // it.
        db.likesDao().replace("t1", "timeline-item", listOf(LikesEntity("t1", "timeline-item", "u9", 1L)))
        val list = likersOf("t1")

        waitFor { list() == listOf("u9") }
    }

    /** The stored like count of the post [id] and its migrated mark, as "count/migrated". */
    private fun likeCountOf(id: String) = db.query("SELECT `count`, `migrated` FROM likeCounts WHERE targetId = ?", arrayOf(id))
        .use { if (it.moveToFirst()) "${it.getInt(0)}/${it.getInt(1)}" else null }

    @Test
    fun aTargetWithTwentyLikersOrMoreKeepsItsCountAndFewerAreStoredAsMigratedWithNone() {
        runBlocking {
            (1..20).forEach { net.api.like("timeline-item", "many", "u$it") }
            net.api.like("timeline-item", "few", "u1")
        }
        // The readers are not needed here; building the models runs their syncs, which store the
        // counts checked below.
        likersOf("many")
        likersOf("few")

        assertEquals("20/0", likeCountOf("many"))
        assertEquals("0/1", likeCountOf("few"))
    }
}
