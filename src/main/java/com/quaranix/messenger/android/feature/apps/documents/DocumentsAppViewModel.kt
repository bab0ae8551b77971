/*
 * Backs one folder screen, reading the arguments that openFolder put into the saved state; a
 * missing id becomes an empty string. A single rootFolder value, built from senderId and
 * rootFolderId, feeds both the raw folder contents and a paged search listing through switchMap.
 * createFolder and uploadFile call the repository on the IO executor and reload the folder only
 * when the call returns true. The coroutine scope's SupervisorJob is cancelled in onCleared.
 */
package com.quaranix.messenger.android.feature.apps.documents

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import app.documents.ui.DocumentsAppFileIdentifier as DocumentFileIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import androidx.paging.PagedList.Config.Builder as PagedListConfigBuilder
import app.repository.DocumentsRepository
import translations.TranslationsRepository
import app.core.SingleEventLiveData
import kotlin.coroutines.CoroutineContext

class DocumentsAppViewModel(private val documentsAppRepository: DocumentsRepository,
                            private val coroutineCtx: CoroutineContext,
                            translationsRepository: TranslationsRepository,
                            savedStateHandle: SavedStateHandle) : BaseViewModel(translationsRepository),
        CoroutineScope {

    private val rootFolderId = savedStateHandle.get<String>("rootFolderId").orEmpty()
    private val senderId = savedStateHandle.get<String>("senderId").orEmpty()
    val folderName = savedStateHandle.get<String>("documentAppFolderName").orEmpty()
    /**
     * Missing flags default to true. openFolder sets documentAppRoot (false for a subfolder).
     */
    val isRoot = savedStateHandle.get<Boolean>("documentAppRoot") ?: true
    val showAuthor = savedStateHandle.get<Boolean>("documentAppShowAuthor") ?: true

    /**
     * Computed on each access, so it can name viewModelJob even though that field is declared
     * below. The SupervisorJob keeps one failed child from cancelling its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + viewModelJob

    private val viewModelJob = SupervisorJob()

    override fun onCleared() {
        viewModelJob.cancel()
        super.onCleared()
    }

    val pendingRequests = SingleEventLiveData<Any>()
    private val rootFolder = MutableLiveData<DocumentFileIdentifier>().apply {
        // postValue delivers the identifier later on the main thread, so both derived LiveData
        // start loading only once that posted value lands and they are observed. Nothing else sets
        // this value, so the screen lists one folder for its whole life.
        postValue(DocumentFileIdentifier(senderId, rootFolderId))
    }

    val folderContents = rootFolder.switchMap {
        documentsAppRepository.getRemoteFolderContents(it)
    }

    /**
     * Pages hold 10 rows, the next page is fetched when 10 rows remain, and the first load asks
     * for 1 row.
     */
    private val pagedDocuments = PagedListConfigBuilder().apply {
        setPageSize(10).setPrefetchDistance(10).setInitialLoadSizeHint(1)
    }.build()

    private val _pagedDocumentsLiveData = rootFolder.distinctUntilChanged()
        .switchMap {
            documentsAppRepository.getSearchRemoteData(
                plainSearch = true,
                root = it,
                pagingConfig = pagedDocuments
            )
        }

    @kotlin.jvm.JvmField
    val emptyStateText = stringLiveData(R.string.files_empty_state_state)

    @kotlin.jvm.JvmField
    val goBackText = stringLiveData(R.string.shared_go_back)

    /** The folder's rows, page by page. */
    val pagedDocumentsLiveData get() = _pagedDocumentsLiveData

    /** Makes the subfolder [name] here, then lists the folder again. */
    fun createFolder(name: String) = androidx.arch.core.executor.ArchTaskExecutor.getIOThreadExecutor().execute {
        // Runs off the main thread; a false result leaves the listing as it was, with no reload.
        if (documentsAppRepository.createFolder(DocumentFileIdentifier(senderId, rootFolderId), name)) reload()
    }

    /** Stores the file [name] ([bytes], of [contentType]) here, then lists the folder again. */
    fun uploadFile(name: String, contentType: String?, bytes: ByteArray) = androidx.arch.core.executor.ArchTaskExecutor.getIOThreadExecutor().execute {
        if (documentsAppRepository.uploadFile(DocumentFileIdentifier(senderId, rootFolderId), name, contentType, bytes)) reload()
    }

    /**
     * Reloads by the same identifier the listings were built from, so the refreshed data reaches
     * the screen through the repository's own LiveData.
     */
    private fun reload() = documentsAppRepository.reload(DocumentFileIdentifier(senderId, rootFolderId))
}
