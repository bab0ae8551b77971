/*
 * One adapter class serves both the delete and the update of eventRemoteKeys rows, chosen by kind.
 * It binds a RemoteKey's eventId, prevKey and nextKey to the id, prevPage and nextPage columns.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.RemoteKey;

/**
 * Kind 0 deletes an eventRemoteKeys row by id. Any other kind rewrites the row with that id.
 */
public final class EventRemoteKeyDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;
    public final EventRemoteKeyDao dao;

    public EventRemoteKeyDeleteAdapter(EventRemoteKeyDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `eventRemoteKeys` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `eventRemoteKeys` SET `id` = ?,`prevPage` = ?,`nextPage` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        RemoteKey entity = (RemoteKey) value;
        // The id is placeholder 1 in both queries. The WHERE id is placeholder 1 in the delete, so
        // both binds below fill the same slot, and placeholder 4 in the update.
        int whereIndex = kind == 0 ? 1 : 4;
        if (entity.eventId == null) {
            statement.bindNull(1);
            // A null id makes the condition id = NULL, which SQL never treats as true, so no row
            // is deleted or updated.
            statement.bindNull(whereIndex);
        } else {
            statement.bindString(1, entity.eventId);
            statement.bindString(whereIndex, entity.eventId);
        }
        if (kind == 0) {
            return;
        }
        if (entity.prevKey == null) {
            // Null page keys store NULL; the others are bound as longs.
            statement.bindNull(2);
        } else {
            statement.bindLong(2, entity.prevKey);
        }
        if (entity.nextKey == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, entity.nextKey);
        }
    }
}
