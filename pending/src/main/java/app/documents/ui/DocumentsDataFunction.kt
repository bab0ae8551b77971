/*
 * Turns a selected file identifier into LiveData for the documents screen. DocumentDetailsFunction
 * starts a refresh in the view model's scope: it sets pendingRequests to LOADING, runs the
 * repository's fetchData with a local and a remote fetcher, then sets DONE. Meanwhile it returns
 * the stored details of that file as LiveData. DocumentsDataFunction builds a paged list of the
 * folder's rows, and DocumentsBoundaryCallback loads further pages once the end is reached.
 */
package app.documents.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.repository.LocalDocumentsFetch
import app.repository.RemoteDocumentsFetch
import app.state.LoadState
import com.quaranix.messenger.android.feature.apps.documents.DocumentsAppViewModel
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

// Refreshes the selected file and observes its details
class DocumentDetailsFunction(private val viewModel: DocumentsAppViewModel) :
    Function1<DocumentsAppFileIdentifier?, LiveData<FileDetails>> {
    override fun invoke(file: DocumentsAppFileIdentifier?): LiveData<FileDetails> {
        // Runs in viewModelScope, so the refresh is cancelled when the view model is cleared; the
        // LiveData below is returned without waiting for it.
        viewModel.viewModelScope.launch {
            // Update the Progress State
            viewModel.pendingRequests.value = LoadState.LOADING

            val repository = viewModel.documentsAppRepository
            val senderId = file!!.senderId
            val fileId = file.fileId

            // DONE is set only after fetchData returns; if it throws, pendingRequests stays
            // LOADING.
            repository.fetchData(
                local = LocalDocumentsFetch(repository, senderId, fileId),
                remote = RemoteDocumentsFetch(repository, senderId, fileId, true)
            )

            // Update the Progress State
            viewModel.pendingRequests.value = LoadState.DONE
        }

        return if (file != null) {
            // distinctUntilChanged drops an emission equal to the previous one, so observers are
            // not called again for unchanged details.
            viewModel.documentsAppRepository.getFileDetails(file.fileId)
                .distinctUntilChanged()
                .asLiveData(viewModel.viewModelScope.coroutineContext)
        } else {
            MutableLiveData<FileDetails>().apply { postValue(FileDetails.EMPTY) }
        }
    }
}

// The data Function
class DocumentsDataFunction(private val viewModel: DocumentsAppViewModel) :
    Function1<DocumentsAppFileIdentifier?, LiveData<PagedList<FileDetailsItem>>> {
    override fun invoke(file: DocumentsAppFileIdentifier?): LiveData<PagedList<FileDetailsItem>> {
        // A null file becomes empty sender and file ids; each stored row is wrapped in a
        // FileDetailsItem for the adapter.
        val dataSourceFactory = viewModel.documentsAppRepository.loadAllFolderData(
            file?.senderId.orEmpty(),
            file?.fileId.orEmpty()
        ).map { FileDetailsItem(it) }

        // Pages are fetched on the IO thread executor and delivered on the main thread
        return LivePagedListBuilder(dataSourceFactory, viewModel.pagedDocuments)
            .setBoundaryCallback(DocumentsBoundaryCallback(viewModel, file))
            .build()
    }
}
