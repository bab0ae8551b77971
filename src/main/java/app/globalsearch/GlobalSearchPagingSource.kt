/*
 * Feeds search results for one term and type into a forward-only, page-keyed list. The first load
 * sends no page number, and later loads send the key they receive; toSearchItems converts each
 * response's content. An I/O failure or an unsuccessful response delivers an empty page with no
 * next key, which ends loading.
 */
package app.globalsearch

import apiutil.ApiUtils
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.ContentResponse
import mapping.toSearchItems
import searchmodel.SearchResultItem
import searchmodel.SearchType
import androidx.paging.PageKeyedDataSource
import java.io.IOException

class GlobalSearchPagingSource(
    val coyoApi: CoyoApiInterface,
    val type: SearchType,
    val term: String
) : PageKeyedDataSource<Int, SearchResultItem>() {

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, SearchResultItem>
    ) {
        val raw = try {
            coyoApi.searchContent(
                page = params.key,
                term = term,
                type = "type=${type.value}"
            ).execute()
        } catch (e: IOException) {
            callback.onResult(emptyList(), null)
            return
        }
        if (raw.isSuccessful) {
            // A missing body does not count as the last page: key 2 with last false or no body
            // gives next key 3, while last true gives null and stops.
            val body = raw.body() as ContentResponse?
            val nextPageKey = if (body == null || !body.last) params.key + 1 else null
            callback.onResult(
                (ApiUtils.unwrap(raw) as ContentResponse?)?.content?.toSearchItems(type) ?: emptyList(),
                nextPageKey
            )
        } else {
            callback.onResult(emptyList(), null)
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, SearchResultItem>
    ) {

    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, SearchResultItem>
    ) {
        val raw = try {
            coyoApi.searchContent(
                term = term,
                type = "type=${type.value}"
            ).execute()
        } catch (e: IOException) {
            callback.onResult(emptyList(), null, null)
            return
        }
        if (raw.isSuccessful) {
            // The same rule holds here, so page 1 is requested next unless this first body reports
            // last.
            val body = raw.body() as ContentResponse?
            val nextPageKey = if (body != null && body.last) null else 1
            callback.onResult(
                (ApiUtils.unwrap(raw) as ContentResponse?)?.content?.toSearchItems(type) ?: emptyList(),
                null,
                nextPageKey
            )
        } else {
            callback.onResult(emptyList(), null, null)
        }
    }

}
