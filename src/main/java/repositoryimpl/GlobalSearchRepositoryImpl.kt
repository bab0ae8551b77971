package repositoryimpl

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.PagedList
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
}
