/*
 * Calls GlobalSearchPagingSource's load methods directly for wiki articles matching guide,
 * capturing each callback's data and next page key in two fields. One test stores one article more
 * than a search page holds and walks from the full first page to a one-item last page. The other
 * skips sign-in so that the call fails.
 */
package app.globalsearch

import androidx.paging.PageKeyedDataSource
import app.network.NetworkFixture
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import searchmodel.SearchResultItem
import searchmodel.SearchType
import app.globalsearch.model.GlobalSearchEntityUiModel

/** The global search's pages of one type, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchPagingSourceTest {

    private val net = NetworkFixture()

    @After
    fun stop() = net.stop()

    private var items: List<SearchResultItem> = emptyList()
    /**
     * Starts non-null so that a later assertNull shows a callback really overwrote it.
     */
    private var nextKey: Int? = -1

    /**
     * Requests 20 items without placeholders; only the three-argument onResult records results,
     * and the positioned overload is ignored.
     */
    private fun initial(source: GlobalSearchPagingSource) = source.loadInitial(PageKeyedDataSource.LoadInitialParams(20, false),
        object : PageKeyedDataSource.LoadInitialCallback<Int, SearchResultItem>() {
            override fun onResult(data: List<SearchResultItem>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) = Unit
            override fun onResult(data: List<SearchResultItem>, previousPageKey: Int?, nextPageKey: Int?) { items = data; nextKey = nextPageKey }
        })

    @Test
    fun pagesOfTheTypeFollowEachOtherUntilTheLastOne() {
        net.useApiContext()
        net.signInWithCode()
        (0..Backend.SEARCH_PAGE_SIZE).forEach { net.backend.putWikiArticle(mapOf("id" to "w$it", "senderId" to "c1", "appId" to "a1", "title" to "Guide %02d".format(it))) }
        val source = GlobalSearchPagingSource(net.api, SearchType.WIKI_ARTICLES, "guide")

        initial(source)
        assertEquals(Backend.SEARCH_PAGE_SIZE, items.size)
        assertEquals(1, nextKey)

        // Page key 1 from the first load fetches the rest: only the last article, w plus the page
        // size, remains, and no next key follows.
        source.loadAfter(PageKeyedDataSource.LoadParams(1, 20), object : PageKeyedDataSource.LoadCallback<Int, SearchResultItem>() {
            override fun onResult(data: List<SearchResultItem>, adjacentPageKey: Int?) { items = data; nextKey = adjacentPageKey }
        })
        assertEquals(listOf("w${Backend.SEARCH_PAGE_SIZE}"), items.map { it.id })
        assertEquals(true, items.single() is GlobalSearchEntityUiModel.Article)
        assertNull(nextKey)
    }

    @Test
    fun aFailedCallGivesAnEmptyLastPage() {
        net.useApiContext()
        // Without signInWithCode the call fails, and the source still answers with an empty page
        // and no next key.
        initial(GlobalSearchPagingSource(net.api, SearchType.WIKI_ARTICLES, "guide"))

        assertEquals(emptyList<SearchResultItem>(), items)
        assertNull(nextKey)
    }
}
