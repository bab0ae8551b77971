package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The channel table's statements. Kind 0 sets a channel's last message and its time, kind 1 its
 * muted flag, any other kind marks it deleted.
 */
public final class ChannelWriteAdapter extends SharedSQLiteStatement {
    public final int kind;

    public ChannelWriteAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // A message older than the stored last one (another member's older message, deleted) leaves it.
                return "UPDATE channel SET message = ?1, updated = ?2 WHERE id = ?3"
                        + " AND ?2 >= IFNULL((SELECT created FROM message WHERE message.id = channel.message), 0)";
            case 1:
                return "UPDATE channel SET muted = ? WHERE id = ?";
            default:
                return "UPDATE channel SET deleted = 1 WHERE id = ?";
        }
    }
}
