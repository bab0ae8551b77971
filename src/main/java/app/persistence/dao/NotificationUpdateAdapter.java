/*
 * Room adapter that updates one notification row, matched by the entity's id, to the entity's
 * values.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.Notification;
import work.storage.InsertionAdapter;

/** Rewrites the notification row with the entity's id. */
public final class NotificationUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public NotificationUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT: a constraint conflict undoes just this statement and throws.
        return "UPDATE OR ABORT `notification` SET `id` = ?,`author` = ?,`messageKey` = ?,`messageArguments` = ?,`text` = ?,`clicked` = ?,`pinned` = ?,`created` = ?,`url` = ?,`typeName` = ?,`title` = ?,`targetId` = ?,`targetName` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Notification entity = (Notification) value;
        InsertionAdapter.bindNotification(statement, entity);
        // bindNotification is given the statement for the 13 SET placeholders, and the id is bound
        // once more at 14 for the WHERE match.
        statement.bindString(14, entity.id);
    }
}
