/*
 * Watches the local database for messages that have no server id yet, left-joined with their
 * attachments and file uploads. Room re-runs the query whenever one of the four listed tables
 * changes. The result flow is mapped, gets error handling, a start action and a retry predicate,
 * and is then collected by UnsentMessageCollector. observe suspends for as long as the flow keeps
 * emitting.
 */
package app.channel

import app.flow.FlowMapper
import app.persistence.dao.CursorResultTask
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.sync.FlowErrorHandler
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen

class UnsentMessageObserver(private val owner: ChannelCoroutineScope) {
    suspend fun observe() {
        val dao = owner.messagesDaoWrapper.messageDao
        val query = RoomSQLiteQuery.acquire(
            argumentCount = 0,
            query = "SELECT 0 FROM message LEFT JOIN message_attachment ON (message.id = message_attachment.messageId) LEFT JOIN attachment ON (message_attachment.attachmentId = attachment.id) LEFT JOIN file_upload ON (file_upload.serverUid = attachment.serverId) WHERE message.serverId IS NULL"
        )
        // Lists every table in the query's joins; a table missing here would not trigger a
        // re-emission when it changes.
        val tables = arrayOf("message", "message_attachment", "attachment", "file_upload")
        val flow = CoroutinesRoom.createFlow(dao.database, false, tables, CursorResultTask(dao, query, 4))
        FlowMapper(flow, 18)
            .catch(FlowErrorHandler(owner, null, 1))
            .onStart(FlowStartAction(2, null))
            .retryWhen(FlowRetryPredicate(4, null))
            .collect(UnsentMessageCollector(owner))
    }
}
