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
                return "UPDATE channel SET message = ?, updated = ? WHERE id = ?";
            case 1:
                return "UPDATE channel SET muted = ? WHERE id = ?";
            default:
                return "UPDATE channel SET deleted = 1 WHERE id = ?";
        }
    }
}
