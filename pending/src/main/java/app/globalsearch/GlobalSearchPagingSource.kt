package app.globalsearch

import apiutil.ApiUtils
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.ContentResponse
import mapping.toSearchItems
import app.binding.delegates.l_2
import searchmodel.SearchResultItem
import searchmodel.SearchType
import app.dynamite.i_2
import vy.h_2
import z8.c4_2
import z8.f4_2

/**
 * Loads results of one search type for a fixed term, keyed by page number.
 */
class GlobalSearchPagingSource(
    val coyoApi: CoyoApiInterface,
    val type: SearchType,
    val term: String
) : f4_2<Int, SearchResultItem>() {

    override fun h(
        params: c4_2<Int>,
        callback: i_2<Int, SearchResultItem>
    ) {
        // The type argument carries its own "type=" prefix.
        val raw = coyoApi.searchContent(
            page = params.a,
            term = term,
            type = "type=${type.value}"
        ).f()
        if (raw.a.N()) {
            val body = raw.b as ContentResponse?
            val nextPageKey = if (body == null || !body.last) params.a + 1 else null
            callback.l(
                nextPageKey,
                (ApiUtils.unwrap(raw) as ContentResponse?)?.content?.toSearchItems(type) ?: emptyList()
            )
        } else {
            // A failed call gives an empty page and a null key, the same key as for the last page.
            callback.l(null, emptyList())
        }
    }

    override fun i(
        params: c4_2<Int>,
        callback: i_2<Int, SearchResultItem>
    ) {

    }

    override fun j(
        params: l_2<Int>,
        callback: h_2<Int, SearchResultItem>
    ) {
        val raw = coyoApi.searchContent(
            term = term,
            type = "type=${type.value}"
        ).f()
        if (raw.a.N()) {
            val body = raw.b as ContentResponse?
            val nextPageKey = if (body != null && body.last) null else 1
            callback.e(
                null,
                nextPageKey,
                (ApiUtils.unwrap(raw) as ContentResponse?)?.content?.toSearchItems(type) ?: emptyList()
            )
        } else {
            callback.e(null, null, emptyList())
        }
    }

}
