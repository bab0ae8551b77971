package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.prefs.shared.Converters;
import app.timeline.tracking.Channel2;

import java.util.concurrent.Callable;

/**
 * Reads the first channel row of the query, or null. The query is released when the callable is
 * collected, so an observation can run it again and again.
 */
public final class ChannelCallable implements Callable {
    public final ChannelDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public ChannelCallable(ChannelDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        Cursor cursor = DBUtil.query(dao.database, query, false);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int updated = CursorUtil.getColumnIndexOrThrow(cursor, "updated");
            int updatedId = CursorUtil.getColumnIndexOrThrow(cursor, "updatedId");
            int message = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int admins = CursorUtil.getColumnIndexOrThrow(cursor, "admins");
            int deleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int muted = CursorUtil.getColumnIndexOrThrow(cursor, "muted");
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Channel2(
                    cursor.getString(id),
                    Converters.toChannelType(cursor.isNull(type) ? null : cursor.getString(type)),
                    cursor.isNull(name) ? null : cursor.getString(name),
                    cursor.isNull(updated) ? null : cursor.getLong(updated),
                    cursor.isNull(updatedId) ? null : cursor.getLong(updatedId),
                    cursor.isNull(message) ? null : cursor.getString(message),
                    Converters.toStringList(cursor.isNull(admins) ? null : cursor.getString(admins)),
                    cursor.isNull(deleted) ? null : cursor.getInt(deleted) != 0,
                    cursor.isNull(muted) ? null : cursor.getInt(muted) != 0);
        } finally {
            cursor.close();
        }
    }

    @Override
    protected final void finalize() {
        query.release();
    }
}
