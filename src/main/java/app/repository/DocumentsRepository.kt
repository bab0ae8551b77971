package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import app.documents.ui.DocumentsAppFileIdentifier
import app.documents.ui.FileDetailsItem
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import errors.ErrorHandler
import kotlinx.coroutines.runBlocking
import repository.FileDetailsRepository

/** A documents app's folders as the server lists them; failed calls go to [errorHandler]. */
class DocumentsRepository(
    private val api: CoyoApiInterface,
    private val memoryDatabase: CoyoMemoryDatabase,
    private val errorHandler: ErrorHandler,
) {
    private val details = FileDetailsRepository(api)

    /** The folder [folder] itself (null when the server refuses it or cannot be reached). */
    fun getRemoteFolderContents(folder: DocumentsAppFileIdentifier): LiveData<FileDetails?> = liveData(kotlinx.coroutines.Dispatchers.IO) {
        emit(call { api.getFileDetails(folder.senderId, folder.fileId) }?.let { details.fileDetails(it, null) })
    }

    /**
     * The files and subfolders of [root], paged by [pagingConfig]. [plainSearch]: the folder's
     * whole content, no search term.
     */
    fun getSearchRemoteData(
        plainSearch: Boolean,
        root: DocumentsAppFileIdentifier,
        pagingConfig: PagedList.Config,
    ): LiveData<PagedList<FileDetailsItem>> = LivePagedListBuilder(object : DataSource.Factory<Int, FileDetailsItem>() {
        override fun create(): DataSource<Int, FileDetailsItem> = FolderSource(root, pagingConfig.pageSize).also { folderSources[root] = it }
    }, pagingConfig).build()

    /** The newest source of each folder's list: the one loading, or the one shown. */
    private val folderSources = java.util.concurrent.ConcurrentHashMap<DocumentsAppFileIdentifier, DataSource<*, *>>()

    /** Has the list of [folder] load again, from its newest source (so also while its first page still loads). */
    fun reload(folder: DocumentsAppFileIdentifier) = folderSources[folder]?.invalidate()

    /** The folder's rows in pages of [pageSize] (the server numbers pages of one size, so the first load asks for one page too). */
    private inner class FolderSource(private val folder: DocumentsAppFileIdentifier, private val pageSize: Int) : PageKeyedDataSource<Int, FileDetailsItem>() {
        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, FileDetailsItem>) {
            val (items, last) = page(0, pageSize)
            callback.onResult(items, null, if (last) null else 1)
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, FileDetailsItem>) {
            val (items, last) = page(params.key, pageSize)
            callback.onResult(items, if (last) null else params.key + 1)
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, FileDetailsItem>) =
            callback.onResult(emptyList(), null)

        /** Page [page] of the folder: its rows and whether it is the last; a failed call ends the list. */
        private fun page(page: Int, size: Int): Pair<List<FileDetailsItem>, Boolean> {
            val body = call { api.getFolderFiles(folder.senderId, folder.fileId, page, size) } ?: return emptyList<FileDetailsItem>() to true
            val rows = (body["content"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            return rows.map { FileDetailsItem(details.fileDetails(it, null)) } to (body["last"] != false)
        }
    }

    private fun <T> call(request: suspend () -> retrofit2.Response<T>): T? = try {
        runBlocking { request() }.takeIf { it.isSuccessful }?.body()
    } catch (e: Exception) {
        errorHandler.handle(e)
        null
    }

    /** Makes the subfolder [name] in [folder]; false when the server refused it or was not reached. */
    fun createFolder(folder: DocumentsAppFileIdentifier, name: String): Boolean =
        call { api.createDocumentsFolder(folder.senderId, folder.fileId, mapOf("name" to name)) } != null

    /** Stores the file [name] ([bytes], of [contentType]) in [folder]; false when the server refused it or was not reached. */
    fun uploadFile(folder: DocumentsAppFileIdentifier, name: String, contentType: String?, bytes: ByteArray): Boolean = call {
        val body = okhttp3.RequestBody.Companion.run { bytes.toRequestBody(contentType?.let { okhttp3.MediaType.Companion.run { it.toMediaTypeOrNull() } }) }
        api.uploadDocument(folder.senderId, folder.fileId, okhttp3.MultipartBody.Part.createFormData("file", name, body))
    } != null
}
