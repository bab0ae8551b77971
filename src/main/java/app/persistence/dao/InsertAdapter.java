/*
 * Room runs createQuery once and then bind for each Message it is given, so kind picks both the
 * statement and how much of it is bound.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.Message;

/**
 * Kind 0 deletes a message row by id. Any other kind rewrites the row with the same id.
 */
public final class InsertAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;
    public final MessageDao dao;

    public InsertAdapter(MessageDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `message` WHERE `id` = ?";
            default:
                // OR ABORT: a constraint conflict, such as a new id already used by another row,
                // undoes this one statement and throws.
                return "UPDATE OR ABORT `message` SET `id` = ?,`serverId` = ?,`channelId` = ?,`message` = ?,`notificationType` = ?,`notificationArg1` = ?,`notificationArg2` = ?,`created` = ?,`contact` = ?,`updatedId` = ?,`syncingState` = ?,`hasAttachments` = ?,`deleted` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Message entity = (Message) value;
        // The delete has a single placeholder, so only the id is bound.
        if (kind == 0) {
            statement.bindString(1, entity.id);
            return;
        }
        work.storage.InsertionAdapter.bindMessage(statement, entity);
        // The update holds 13 SET placeholders before the WHERE id at 14. bindMessage is given the
        // statement for the SET values, and the id is bound again here for the match, so a change
        // to the column list touches both.
        statement.bindString(14, entity.id);
    }
}
