package repositoryimpl

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.PagedList
import androidx.paging.PageKeyedDataSource
import app.globalsearch.model.GlobalSearchEntityUiModel
import mapping.toSearchItems
import androidx.paging.toLiveData
import app.globalsearch.GlobalSearchPagingSource
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import searchmodel.SearchResultItem
import searchmodel.SearchType

/** The global search's results of one type, paged as the server pages them. */
open class GlobalSearchRepositoryImpl(private val api: CoyoApiInterface) {

    val pagedListConfig: PagedList.Config = PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build()

    fun search(type: SearchType, term: String): LiveData<PagedList<SearchResultItem>> =
        object : DataSource.Factory<Int, SearchResultItem>() {
            override fun create(): DataSource<Int, SearchResultItem> = GlobalSearchPagingSource(api, type, term)
        }.toLiveData(pagedListConfig)

    /**
     * Every type's first results for [term], in groups: each type with results gets its heading, its first
     * [GROUP_SIZE] results and, when it has more, a footer that opens all of them.
     */
    fun searchEverything(term: String): LiveData<PagedList<SearchResultItem>> =
        object : DataSource.Factory<Int, SearchResultItem>() {
            override fun create(): DataSource<Int, SearchResultItem> = object : PageKeyedDataSource<Int, SearchResultItem>() {
                override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, SearchResultItem>) =
                    callback.onResult(SearchType.values().flatMap { group(it) }, null, null)

                override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SearchResultItem>) = Unit

                override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SearchResultItem>) = Unit

                private fun group(type: SearchType): List<SearchResultItem> {
                    // A type whose search fails shows no group.
                    val body = runCatching { api.searchContent(term = term, type = "type=${type.value}").execute() }
                        .getOrNull()?.takeIf { it.isSuccessful }?.body() ?: return emptyList()
                    val items = body.content?.toSearchItems(type).orEmpty()
                    if (items.isEmpty()) return emptyList()
                    val more = items.size > GROUP_SIZE || !body.last
                    return listOf(GlobalSearchEntityUiModel.Header(type)) + items.take(GROUP_SIZE) +
                        listOfNotNull(GlobalSearchEntityUiModel.Footer(type).takeIf { more })
                }
            }
        }.toLiveData(pagedListConfig)

    companion object {
        /** How many results of each type the grouped search shows. */
        const val GROUP_SIZE = 3
    }
}
