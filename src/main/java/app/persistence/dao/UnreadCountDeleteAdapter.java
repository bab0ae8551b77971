/*
 * Deletes or rewrites an unread_message_count row keyed by channelId and contactId. The kind given
 * at construction chooses both the statement createQuery returns and how bind fills it.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.UploadProgress;

import static work.storage.InsertionAdapter.bindString;

/**
 * Kind 0 deletes the unread_message_count row of a channel and contact. Any other kind rewrites
 * that row.
 */
public final class UnreadCountDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * 0 selects the delete; every other value selects the full-row update.
     */
    public final int kind;

    public UnreadCountDeleteAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `unread_message_count` WHERE `channelId` = ? AND `contactId` = ?";
            default:
                return "UPDATE OR ABORT `unread_message_count` SET `count` = ?,`channelId` = ?,`contactId` = ? WHERE `channelId` = ? AND `contactId` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        UploadProgress entity = (UploadProgress) value;
        // key is where the WHERE pair starts. Kind 0 binds channelId at 1 and contactId at 2;
        // otherwise count, channelId and contactId take 1 to 3, and the pair lands at 4 and 5.
        int key = 1;
        if (kind != 0) {
            statement.bindLong(1, entity.count);
            bindString(statement, 2, entity.channelId);
            bindString(statement, 3, entity.contactId);
            key = 4;
        }
        bindString(statement, key, entity.channelId);
        bindString(statement, key + 1, entity.contactId);
    }
}
