/*
 * Streams pages of share targets from the view model's repository and hands each page to a newly
 * built ShareTargetsUpdater.
 */
package app.kudos.ui2

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import kotlinx.coroutines.flow.collectLatest

class ShareTargetsLoader(
    private val viewModel: CreateKudosViewModel,
    private val query: String?,
    private val pageSize: Int,
    private val clearExisting: Boolean
) {
    suspend fun load() {
        // collectLatest cancels an update still in progress when a newer page arrives.
        viewModel.recipientRepository.loadShareTargets(query, pageSize).collectLatest {
            ShareTargetsUpdater(clearExisting, viewModel).update(it)
        }
    }
}
