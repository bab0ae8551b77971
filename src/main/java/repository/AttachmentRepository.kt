package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.Attachment
import coroutines.CoroutineContextProvider
import errors.ErrorHandler
import retrofit2.HttpException

/** The files sent in channels: stored in the attachment table, refreshed from the server. */
class AttachmentRepository(
    private val errorHandler: ErrorHandler,
    private val apiInterface: CoyoApiInterface,
    database: CoyoDatabase,
    private val coroutineContextProvider: CoroutineContextProvider,
) {
    private val attachmentDao = database.attachmentDao()

    /**
     * The channel's stored pictures (its media: the screen shows them in a grid and opens them on
     * the photo screen), newest first. The server's list is stored first; when it cannot be loaded
     * the error goes to the error handler and the stored ones still show.
     */
    fun channelAttachments(channelId: String): LiveData<List<Attachment>> = liveData(coroutineContextProvider.io) {
        try {
            val response = apiInterface.getChannelAttachments(channelId)
            if (response.isSuccessful) {
                attachmentDao.upsertAll(response.body().orEmpty().map { it.toAttachment(channelId) })
            } else {
                errorHandler.handleError(HttpException(response))
            }
        } catch (e: Exception) {
            errorHandler.handleError(e)
        }
        emitSource(attachmentDao.channelAttachments(channelId).map { all -> all.filter { it.contentType?.startsWith("image/") == true } })
    }

    private val pagesDatabase = database

    /** The channel's stored attachments, newest first, a page at a time. */
    fun channelAttachmentPages(channelId: String): androidx.paging.DataSource.Factory<Int, Attachment> =
        object : androidx.paging.DataSource.Factory<Int, Attachment>() {
            override fun create(): androidx.paging.DataSource<Int, Attachment> {
                val query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE channelId = ? ORDER BY created DESC", 1)
                query.bindString(1, channelId)
                return object : androidx.room.paging.LimitOffsetDataSource<Attachment>(pagesDatabase, query, false, true, "attachment") {
                    override fun convertRows(cursor: android.database.Cursor): List<Attachment> = attachmentDao.rows(cursor)
                }
            }
        }

    companion object {
        /** Pages of 20 attachments, without placeholders. */
        val PAGED_LIST_CONFIG: androidx.paging.PagedList.Config =
            androidx.paging.PagedList.Config.Builder().setPageSize(20).setEnablePlaceholders(false).build()
    }
}
