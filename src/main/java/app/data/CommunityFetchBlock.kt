package app.data

import androidx.lifecycle.asFlow
import com.quaranix.messenger.android.io.persistence.data.Community
import data.Resource
import ig.CommunityRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * The body of a flow of the community [idOrSlug]: the server's community [id] is fetched and
 * stored (a failure goes to the repository's error handler), then every stored version is emitted,
 * SUCCESS_EMPTY while none is stored.
 */
class CommunityFetchBlock(
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val communityRepository: CommunityRepository,
    private val idOrSlug: String,
    private val id: String,
) : suspend (FlowCollector<Resource<Community>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Resource<Community>>) {
        communityRepository.fetchCommunity(id)
        collector.emitAll(communityRepository.getCommunity(idOrSlug).asFlow()
            .map { Resource(if (it != null) Resource.Status.SUCCESS else Resource.Status.SUCCESS_EMPTY, it) })
    }
}
