/*
 * Runs a channel query on each call and builds one Channel2 from its first row, then fills its
 * member ids with a second query on channel_contact. Column indexes are looked up by name before
 * the row check, so a query that lacks any of the nine columns throws even when it returns no
 * rows. The cursor is closed in finally whatever happens.
 */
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
        // Passing false leaves the cursor as the database returns it instead of copying it first.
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
            // No row gives null, and rows after the first are never read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // id is read without a NULL check. Every other column maps NULL to null, and deleted
            // and muted read any nonzero value as true.
            Channel2 channel = new Channel2(
                    cursor.getString(id),
                    Converters.toChannelType(cursor.isNull(type) ? null : cursor.getString(type)),
                    cursor.isNull(name) ? null : cursor.getString(name),
                    cursor.isNull(updated) ? null : cursor.getLong(updated),
                    cursor.isNull(updatedId) ? null : cursor.getLong(updatedId),
                    cursor.isNull(message) ? null : cursor.getString(message),
                    Converters.toStringList(cursor.isNull(admins) ? null : cursor.getString(admins)),
                    cursor.isNull(deleted) ? null : cursor.getInt(deleted) != 0,
                    cursor.isNull(muted) ? null : cursor.getInt(muted) != 0);
            // Members are loaded each time a channel is read, so every returned channel carries
            // the member list stored at that moment.
            channel.memberIds = memberIds(channel.id);
            return channel;
        } finally {
            cursor.close();
        }
    }

    /** The ids of the channel's members, as `channel_contact` lists them. */
    private java.util.List<String> memberIds(String channelId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        // The channel id is a bound argument. A channel with no rows in channel_contact gets an
        // empty list, and the cursor is closed by try-with-resources.
        try (Cursor members = dao.database.query("SELECT contactId FROM channel_contact WHERE channelId = ?", new Object[]{channelId})) {
            while (members.moveToNext()) {
                ids.add(members.getString(0));
            }
        }
        return ids;
    }

    @Override
    protected final void finalize() {
        query.release();
    }
}
