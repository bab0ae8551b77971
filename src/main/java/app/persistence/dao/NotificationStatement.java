package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Kind 0 deletes the notifications of a type (1) created since a time (2); any other kind those
 * of a target (1) and type (2) created since a time (3).
 */
public final class NotificationStatement extends SharedSQLiteStatement {
    public final int kind;

    public NotificationStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM notification WHERE typeName = ? AND created > ?";
            default:
                return "DELETE FROM notification WHERE targetId = ? AND typeName = ? AND created > ?";
        }
    }
}
