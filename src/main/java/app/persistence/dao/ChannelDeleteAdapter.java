/*
 * Room builds the statement from createQuery and calls bind for each entity. Both branch on the
 * same final kind, so the placeholders and the bound values stay matched.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.Channel2;
import work.storage.InsertionAdapter;

/** Kind 0 deletes a channel row by id; any other kind rewrites the row with that id. */
public final class ChannelDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public final ChannelDao dao;
    public final int kind;

    public ChannelDeleteAdapter(ChannelDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `channel` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `channel` SET `id` = ?,`type` = ?,`name` = ?,`updated` = ?,`updatedId` = ?,`message` = ?,`admins` = ?,`deleted` = ?,`muted` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Channel2 entity = (Channel2) value;
        // The delete has one placeholder, so only the id is bound.
        if (kind == 0) {
            statement.bindString(1, entity.id);
            return;
        }
        // bindChannel fills the nine SET columns at 1 to 9. The id at 10 selects the row, and
        // because SET writes the same id, the key stays unchanged.
        InsertionAdapter.bindChannel(statement, entity);
        statement.bindString(10, entity.id);
    }
}
