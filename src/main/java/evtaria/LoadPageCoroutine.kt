/*
 * Loads a page by id through the view model's repository and sends any exception to the error
 * handler rather than the caller.
 */
package evtaria

import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailViewModel

suspend fun loadPage(viewModel: EvtaRiaDetailViewModel, id: String) {
    viewModel.run {
        try {
            pageRepository.run {
                loadPageFlow(id)
            }
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }
}
