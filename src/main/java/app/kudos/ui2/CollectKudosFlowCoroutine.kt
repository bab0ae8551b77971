/*
 * Observes pages for the view model's senderId and passes each resource to PageCheckAction, and
 * collectLatest cancels unfinished handling when a newer resource arrives.
 */
package app.kudos.ui2

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.io.persistence.data.Page
import kotlinx.coroutines.flow.collectLatest

suspend fun CreateKudosViewModel.collectKudosFlow() {
    @Suppress("UNCHECKED_CAST")
    this.pageRepository.observe(this.senderId).collectLatest(PageCheckAction(this, null) as suspend (data.Resource<Page>) -> Unit)
}
