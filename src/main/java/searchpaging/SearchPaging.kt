package searchpaging

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.SearchResultResponse
import errors.ErrorHandler
import retrofit2.HttpException

/** The server's search results, one page at a time (GET web/search). */
class DomainSearchSource(private val api: CoyoApiInterface) {

    /** Page [page] of the results for [term]; [filterIds] null searches everything. The flag tells whether it is the last page. */
    fun page(term: String, filterIds: List<String>?, page: Int): Pair<List<SearchResultResponse>, Boolean> {
        val response = api.searchContent(page = page, term = term, type = filterIds?.joinToString(",") { "type=$it" }.orEmpty()).execute()
        if (!response.isSuccessful) throw HttpException(response)
        val body = response.body()
        return body?.content.orEmpty() to (body?.last ?: true)
    }

    companion object {
        /** Pages of 20 results, without placeholders. */
        val PAGE_CONFIG: PagedList.Config = PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build()
    }
}

/** Pages through [source]'s results for [query] and [filters]; a failed page goes to [errorHandler] and ends the list. */
class SearchDataSourceFactory(
    private val query: String,
    private val source: DomainSearchSource,
    private val filters: List<String>?,
    private val errorHandler: ErrorHandler,
) : DataSource.Factory<Int, SearchResultResponse>() {

    override fun create(): DataSource<Int, SearchResultResponse> = object : PageKeyedDataSource<Int, SearchResultResponse>() {
        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, SearchResultResponse>) {
            val (items, last) = load(0)
            callback.onResult(items, null, if (last) null else 1)
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SearchResultResponse>) {
            val (items, last) = load(params.key)
            callback.onResult(items, if (last) null else params.key + 1)
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SearchResultResponse>) = Unit

        private fun load(page: Int): Pair<List<SearchResultResponse>, Boolean> = try {
            source.page(query, filters, page)
        } catch (e: Exception) {
            errorHandler.handle(e)
            emptyList<SearchResultResponse>() to true
        }
    }
}
