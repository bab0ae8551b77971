/*
 * Reads one unread-count row into an UploadProgress. It holds a bound Room query that it runs
 * again on each call, and returns that query to Room's query pool only on finalization.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.timeline.tracking.UploadProgress;

import java.util.concurrent.Callable;

/**
 * Reads the first unread_message_count row of the query, or null. The query is released when
 * the callable is collected, so an observation can run it again and again.
 */
public final class UnreadCountCallable implements Callable {
    public final UnreadCountDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public UnreadCountCallable(UnreadCountDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        Cursor cursor = DBUtil.query(dao.database, query, false);
        try {
            // All three column indexes are looked up before the first row is checked, so a query
            // lacking one of these columns throws even when it yields no rows.
            int countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read; channelId and contactId turn SQL NULL into null rather
            // than a string.
            return new UploadProgress(
                    cursor.getLong(countIndex),
                    cursor.isNull(channelIdIndex) ? null : cursor.getString(channelIdIndex),
                    cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex));
        } finally {
            cursor.close();
        }
    }

    @Override
    protected final void finalize() {
        // Returns the query to RoomSQLiteQuery's shared pool; until then it keeps its bindings for
        // every call.
        query.release();
    }
}
