package app.documents.ui

import androidx.paging.PagedList
import app.state.LoadState
import com.quaranix.messenger.android.feature.apps.documents.DocumentsAppViewModel
import kotlinx.coroutines.launch

class DocumentsBoundaryCallback(

    // File Identifier
    private val viewModel: DocumentsAppViewModel,
    private val file: DocumentsAppFileIdentifier?
) : PagedList.BoundaryCallback<FileDetailsItem>() {

    /**
     * Runs when the last loaded item is reached and fetches the next page from the repository.
     */
    override fun onItemAtEndLoaded(itemAtEnd: FileDetailsItem) {
        // Start a new Coroutine Job to fetch the Pages
        viewModel.launch {

            // Update the Progress State
            viewModel.pendingRequests.value = LoadState.LOADING

            // Requires a file. A null file throws here.
            val senderId = file!!.senderId
            val fileId = file.fileId

            val documentsAppRepository = viewModel.documentsAppRepository

            // Pages hold 30 items and are numbered from 0. For example, 60 stored files give page
            // 2, and 45 give 45 / 30 = 1, so page 1 is loaded again.
            val count =
                documentsAppRepository.fileDetailsDao.getCountOfSubFiles(senderId, fileId)

            // Index of the next page of 30 items
            documentsAppRepository.loadPage(
                senderId,
                fileId,
                count / 30,
                isRefresh = false
            )

            // Update the Progress State
            viewModel.pendingRequests.value = LoadState.DONE
        }
    }
}
