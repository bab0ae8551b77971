package app.persistence.dao;

import app.timeline.tracking.CacheRecord;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Kind 0 deletes a channel_draft row by channelId. Any other kind rewrites channelId and draft on
 * the row with that channelId.
 */
public final class ChannelDraftWriteAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public ChannelDraftWriteAdapter(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `channel_draft` WHERE `channelId` = ?";
            default:
                // Parameter 3 is the WHERE channelId, bound after the two SET values.
                return "UPDATE OR ABORT `channel_draft` SET `channelId` = ?,`draft` = ? WHERE `channelId` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (this.kind) {
            case 0:
                // Both kinds require a CacheRecord. Any other type throws ClassCastException.
                bind(statement, (CacheRecord) value);
                return;
            default:
                bind(statement, (CacheRecord) value);
                return;
        }
    }

    public final void bind(SupportSQLiteStatement statement, CacheRecord entity) {
        switch (this.kind) {
            case 0:
                String str3 = entity.channelId;
                // A null channelId binds NULL, which matches no row.
                if (str3 == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, str3);
                    return;
                }
            default:
                String str = entity.channelId;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = entity.draft;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                // The channelId read once is reused for the WHERE clause, so the update never
                // moves a draft to another channel.
                if (str == null) {
                    statement.bindNull(3);
                    return;
                } else {
                    statement.bindString(3, str);
                    return;
                }
        }
    }
}
