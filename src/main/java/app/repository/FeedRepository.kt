package app.repository

import com.quaranix.messenger.android.feature.search.SearchFilterTypes
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.data.SearchFilter
import retrofit2.HttpException

/** The search screen's server calls: the categories to filter by (its results come through the paged search). */
open class FeedRepository(private val api: CoyoApiInterface) {

    suspend fun fetchFilters(type: SearchFilterTypes): List<SearchFilter> {
        val response = api.getSearchCategories(type.value)
        if (!response.isSuccessful) throw HttpException(response)
        return response.body().orEmpty().map { SearchFilter(it["id"].toString(), it["displayName"] as String?) }
    }

    /** Set while the personal timeline is outdated (the user left their own sender timeline). */
    val invalidated = androidx.lifecycle.MutableLiveData<Boolean>()

    /** When the personal timeline was last opened (ms). */
    var lastTimelineTimestamp: Long = 0L

    /** The paged search results of the page domain. */
    val domainSearchSource = searchpaging.DomainSearchSource(api)

    /** The paged search results of the other domains (the same server search). */
    val defaultSearchSource = searchpaging.DomainSearchSource(api)
}
