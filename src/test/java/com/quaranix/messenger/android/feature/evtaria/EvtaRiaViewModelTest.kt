/*
 * Tests EvtaRiaViewModel on its own, with a PageRepository and PageDao over an in-memory Room
 * database and a signed-in NetworkFixture. viewModel builds a model for one local type, "ALL" or
 * "SUBSCRIBED", passed under the "pageLocalType" key. observe subscribes to the model's paged list
 * and returns a getter for the latest value. waitFor idles the main Looper before each check so
 * posted list updates land while it polls. tearDown stops the graph executors before closing the
 * database.
 */
package com.quaranix.messenger.android.feature.evtaria

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagedList
import androidx.room.Room
import app.network.NetworkFixture
import app.persistence.dao.PageDao
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Page
import app.evtaria.ui.ToggleEvtaRiaCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository
import yf.PageRepository

@RunWith(RobolectricTestRunner::class)
class EvtaRiaViewModelTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId) }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun tearDown() {
        (net.context as com.quaranix.messenger.android.ProvidedCoyoApplication).stopGraphExecutors() // the lists' loads end first
        db.close()
        net.stop()
    }

    private fun viewModel(localType: String): EvtaRiaViewModel {
        val dao = PageDao(db)
        return EvtaRiaViewModel(
            PageRepository(net.api, net.prefs, net.errorHandler, dao), dao,
            TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("pageLocalType" to localType)),
        )
    }

    /**
     * observeForever needs no lifecycle owner. The returned getter gives null until the first list
     * is delivered.
     */
    private fun observe(model: EvtaRiaViewModel): () -> PagedList<Page>? {
        var list: PagedList<Page>? = null
        model.pagedList.observeForever { list = it }
        return { list }
    }

    private fun waitFor(check: () -> Boolean) = net.waitFor { shadowOf(Looper.getMainLooper()).idle(); check() }

    @Test
    fun theListLoadsTwelvePagesAndTheNextOnesAtItsEnd() {
        (1..15).forEach { net.backend.putPage(mapOf("id" to "p$it", "displayName" to "Page %02d".format(it))) }
        val list = observe(viewModel("ALL"))

        // The first load brings 12 of the 15 pages. Asking around index 11, the last loaded item,
        // loads the remaining 3.
        waitFor { list()?.size == 12 }
        list()!!.loadAround(11)
        waitFor { list()?.size == 15 }
        assertEquals((1..15).map { "Page %02d".format(it) }, list()!!.map { it.displayName })
    }

    @Test
    fun theToggleFlipsTheFollowButLeavesMandatoryPages() {
        listOf("p1", "p2").forEach { net.backend.putPage(mapOf("id" to it, "displayName" to it)) }
        val model = viewModel("ALL")
        val list = observe(model)
        waitFor { list()?.size == 2 }

        fun page(id: String) = list()?.firstOrNull { it?.id == id }

        runBlocking { ToggleEvtaRiaCoroutine(model, page("p1")!!) }
        assertEquals(setOf("p1"), net.backend.subscriptionsOf(net.userId))
        waitFor { page("p1")?.subscribed == true }
        runBlocking { ToggleEvtaRiaCoroutine(model, page("p1")!!) }
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))

        // A copy marked isMandatory is toggled, but no subscription is made.
        runBlocking { ToggleEvtaRiaCoroutine(model, page("p2")!!.copy(isMandatory = true)) }
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))
    }

    @Test
    fun theFollowedListHoldsOnlyFollowedPages() {
        listOf("p1", "p2").forEach { net.backend.putPage(mapOf("id" to it, "displayName" to it)) }
        // With the backend in maintenance, the first load fails. The error reaches the error
        // handler, and the list holds nothing, or is still null, which also counts as zero.
        net.backend.maintenance = true
        val list = observe(viewModel("SUBSCRIBED"))
        // A failed load is reported and stores nothing.
        waitFor { net.errorHandler.errors.value != null }
        assertEquals(0, list()?.size ?: 0)

        net.backend.maintenance = false
        val model = viewModel("SUBSCRIBED")
        // p2 is followed through the repository before the second model's list is observed. Only
        // p2 must then appear, although p1 also exists.
        kotlinx.coroutines.runBlocking { model.pageRepository.subscribe(Page("p2", displayName = "p2")) }
        val followed = observe(model)
        waitFor { followed()?.map { it.id } == listOf("p2") }
    }
}
