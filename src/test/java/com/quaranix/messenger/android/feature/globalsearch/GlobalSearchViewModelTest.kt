/*
 * Checks GlobalSearchViewModel's paged results as its query, search type and suggestion inputs
 * change, with the repository calling NetworkFixture's api. An observer on searchResults stores
 * each page in results. ids() reads the stored page's snapshot and gives null before any page
 * arrives. The first test signs in and stores two wiki articles; the second skips sign-in.
 */
package com.quaranix.messenger.android.feature.globalsearch

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.paging.PagedList
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repositoryimpl.GlobalSearchRepositoryImpl
import searchmodel.SearchResultItem
import searchmodel.SearchType
import translations.TranslationsRepository

/** The global search ViewModel on its repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchViewModelTest {
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val net = NetworkFixture()
    /**
     * Built for each test instance, like net, with translations from an empty map.
     */
    private val vm = GlobalSearchViewModel(TranslationsRepository(net.context.resources, { emptyMap() }),
        GlobalSearchRepositoryImpl(net.api), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()))
    private var results: PagedList<SearchResultItem>? = null

    @After
    fun stop() = net.stop()

    private fun ids() = results?.snapshot()?.map { it.id }

    @Test
    fun theQueryAndTheChosenTypeGiveThePagedResults() {
        net.useApiContext()
        net.signInWithCode()
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Ada's guide"))
        net.backend.putWikiArticle(mapOf("id" to "w2", "senderId" to "c1", "appId" to "a1", "title" to "Bob's notes"))
        vm.searchResults.observeForever { results = it }
        vm.chipGroupVisible.observeForever { }

        vm.query.value = "ada"
        // With no type chosen, the snapshot holds four rows, and only the query's row and the
        // matching article carry display names.
        net.waitFor { results?.snapshot()?.map { it.displayName } == listOf(null, "ada", null, "Ada's guide") }
        vm.selectedSearchType.value = SearchType.WIKI_ARTICLES
        net.waitFor { ids() == listOf("w1") }

        // The suggestion replaces the query, so the wiki search now matches only w2, and the chip
        // group shows.
        vm.onSuggestionClicked("notes")
        net.waitFor { ids() == listOf("w2") && vm.chipGroupVisible.value == true }
        vm.selectedSearchType.value = SearchType.EVENTS
        // No events are stored, so this type gives an empty page.
        net.waitFor { ids() == emptyList<String>() }

        vm.clearActionClicked()
        assertEquals(false, vm.chipGroupVisible.value)
    }

    @Test
    fun aFailedSearchShowsNoResults() {
        net.useApiContext()
        vm.searchResults.observeForever { results = it }

        vm.query.value = "ada"
        vm.selectedSearchType.value = SearchType.WIKI_ARTICLES

        // Without sign-in the search fails, and the page still arrives, empty.
        net.waitFor { ids() == emptyList<String>() }
    }
}
