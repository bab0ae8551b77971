/*
 * Tests SearchViewModel directly with InstantTaskExecutorRule, so LiveData values set from the
 * test thread apply at once, and against a NetworkFixture backend. viewModel puts the search
 * domain into SavedStateHandle, and the domain decides which category list fetchFilters asks for:
 * COMMUNITY expects workspace-categories. A Navigator on a built but never created activity is
 * passed only to the search calls. Each test signs in on its own, and the failure test leaves that
 * out.
 */
package com.quaranix.messenger.android.feature.search

import android.app.Activity
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.SavedStateHandle
import app.navigation.Navigator
import app.network.NetworkFixture
import app.repository.FeedRepository
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

/** The search screen's ViewModel on its repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val net = NetworkFixture()
    /**
     * buildActivity without setup() gives an activity that has not been created, which is enough
     * to construct the Navigator.
     */
    private val navigator = Navigator(Robolectric.buildActivity(Activity::class.java).get())

    @After
    fun stop() = net.stop()

    private fun viewModel(domain: SearchDomain) = SearchViewModel(Dispatchers.IO, FeedRepository(net.api), net.errorHandler,
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("searchDomain" to domain)))

    @Test
    fun filtersOfTheDomainComeBackWithTheAppliedOnesSelected() = runBlocking {
        net.useApiContext()
        net.signInWithCode()
        net.backend.searchCategories["workspace-categories"] = listOf(mapOf("id" to "c1", "displayName" to "Sales"), mapOf("id" to "c2", "displayName" to "IT"))
        net.backend.searchCategories["page-categories"] = listOf(mapOf("id" to "p1", "displayName" to "News"))
        val vm = viewModel(SearchDomain.COMMUNITY)
        // c2 is marked as already applied before the fetch.
        vm.filtersLiveData.value = mutableListOf(SearchFilter("c2", "IT", true))

        vm.fetchFilters()

        // The fetched workspace categories come back in server order, with c2 still selected from
        // the applied filters and c1 not selected; the page categories are not included.
        assertEquals(listOf(SearchFilter("c1", "Sales", false), SearchFilter("c2", "IT", true)), vm.selectedFilters.value)
    }

    @Test
    fun oneFilterNarrowsTheServerSearchAndTheLocalSearchNarrowsItsResults() {
        net.useApiContext()
        net.signInWithCode()
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Ada's guide"))
        net.backend.putWikiArticle(mapOf("id" to "w2", "senderId" to "c1", "appId" to "a1", "title" to "Ada's notes"))
        val vm = viewModel(SearchDomain.PAGE)
        // A filter given only by its id, wiki-article, with no display name and marked selected.
        vm.filtersLiveData.value = mutableListOf(SearchFilter("wiki-article", null, true))

        vm.searchGlobally("ada", navigator)
        // The observer only keeps globalResults active so its value updates; the search was
        // started just before.
        vm.globalResults.observeForever { }
        net.waitFor { vm.globalResults.value?.size == 2 }
        assertEquals(listOf("w1", "w2"), vm.globalResults.value!!.map { it.id })

        vm.searchLocally("notes", navigator)
        // Checked without waiting, so the local search filters the two global results in place:
        // notes keeps w2 only.
        assertEquals(listOf("w2"), vm.localResults.value!!.map { it.id })
    }

    @Test
    fun aFailedServerCallGoesToTheErrorHandler() = runBlocking {
        // No useApiContext or sign-in, so the filter request fails.
        val vm = viewModel(SearchDomain.PAGE)

        vm.fetchFilters()

        net.waitFor { net.errorHandler.errors.value != null }
        // After the failure reaches the error handler, selectedFilters is still unset.
        assertEquals(null, vm.selectedFilters.value)
    }
}
