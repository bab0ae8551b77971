/*
 * Fetches the view model's contact by its id through the contact repository, suspending until
 * done.
 */
package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel

class PendingRequestCoroutine(private val viewModel: ContactDetailsViewModel) {
    suspend fun run() {
        viewModel.contactRepository.fetch(viewModel.contactId)
    }
}
