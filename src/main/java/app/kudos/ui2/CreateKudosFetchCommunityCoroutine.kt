/*
 * Builds a flow from a CommunityFetchBlock that is given the community repository and senderId
 * twice, then collects it with CommunityCheckAction, and stale emissions are dropped.
 */
package app.kudos.ui2

import app.data.CommunityFetchBlock
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.io.persistence.data.Community
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

@Suppress("UNCHECKED_CAST")
suspend fun CreateKudosViewModel.fetchCommunityFlow() {
    // The collector cast is unchecked, so a mismatched resource type fails only at runtime.
    flow(
        CommunityFetchBlock(
            null,
            this@fetchCommunityFlow.communityRepository,
            this@fetchCommunityFlow.senderId,
            this@fetchCommunityFlow.senderId
        )
    ).collectLatest(CommunityCheckAction(this, null) as suspend (data.Resource<Community>) -> Unit)
}
