/*
 * Reads notification rows into Notification objects and holds the two NotificationStatement
 * deletes: kind 0 by type, kind 1 by target and type, each limited to rows created after a given
 * time. loadNotifications runs a query built by the caller and maps each row through
 * notificationFrom. Because notificationFrom finds its columns by name, any query that selects all
 * thirteen columns works. Updates go through the NotificationUpdateAdapter handed to EntityDao.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.model.receive.NotificationTargetResponse;
import entity.Notification;

import java.util.ArrayList;
import java.util.List;

/** Data access for the `notification` table. */
public final class NotificationDao extends EntityDao {
    public final NotificationStatement deleteByTypeStatement;
    public final NotificationStatement deleteByTargetAndTypeStatement;

    public NotificationDao(RoomDatabase database) {
        super(database, 16, new NotificationUpdateAdapter(database));
        this.deleteByTypeStatement = new NotificationStatement(database, 0);
        this.deleteByTargetAndTypeStatement = new NotificationStatement(database, 1);
    }

    /** The notification rows a query selects, in its order; the query is released. */
    public final List<Notification> loadNotifications(RoomSQLiteQuery query) {
        // Blocking read; Room throws if it is called inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            // getCount sizes the list to the number of rows.
            List<Notification> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(notificationFrom(cursor));
            }
            return rows;
        } finally {
            // The query is released even if mapping a row throws, so the caller must not run it
            // again.
            cursor.close();
            query.release();
        }
    }

    /** The notification in the cursor's current row of a `notification` query. */
    public final Notification notificationFrom(Cursor cursor) {
        // Column indices are looked up by name on each call. A query missing any of these columns
        // throws here instead of reading the wrong column.
        int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int author = CursorUtil.getColumnIndexOrThrow(cursor, "author");
        int messageKey = CursorUtil.getColumnIndexOrThrow(cursor, "messageKey");
        int messageArguments = CursorUtil.getColumnIndexOrThrow(cursor, "messageArguments");
        int text = CursorUtil.getColumnIndexOrThrow(cursor, "text");
        int clicked = CursorUtil.getColumnIndexOrThrow(cursor, "clicked");
        int pinned = CursorUtil.getColumnIndexOrThrow(cursor, "pinned");
        int created = CursorUtil.getColumnIndexOrThrow(cursor, "created");
        int url = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        int typeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
        int title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        int targetId = CursorUtil.getColumnIndexOrThrow(cursor, "targetId");
        int targetName = CursorUtil.getColumnIndexOrThrow(cursor, "targetName");
        String storedTargetId = cursor.isNull(targetId) ? null : cursor.getString(targetId);
        String storedTargetName = cursor.isNull(targetName) ? null : cursor.getString(targetName);
        // id is read without a null check, and clicked and pinned read NULL as 0, so false. The
        // target is null only when both of its columns are NULL: targetId "t" with a NULL
        // targetName gives a target of ("t", null).
        return new Notification(
                cursor.getString(id),
                cursor.isNull(author) ? null : cursor.getString(author),
                cursor.isNull(messageKey) ? null : cursor.getString(messageKey),
                Converters.parseMap(cursor.isNull(messageArguments) ? null : cursor.getString(messageArguments)),
                cursor.isNull(text) ? null : cursor.getString(text),
                cursor.getInt(clicked) != 0,
                cursor.getInt(pinned) != 0,
                cursor.getLong(created),
                cursor.isNull(url) ? null : cursor.getString(url),
                cursor.isNull(typeName) ? null : cursor.getString(typeName),
                cursor.isNull(title) ? null : cursor.getString(title),
                storedTargetId == null && storedTargetName == null
                        ? null : new NotificationTargetResponse(storedTargetId, storedTargetName));
    }
}
