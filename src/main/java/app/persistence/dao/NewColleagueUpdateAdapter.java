/*
 * Room adapter for newColleagues rows. kind, fixed at construction, chooses between the delete and
 * the full-row update that createQuery returns and bind fills.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.NewColleague;

/**
 * Kind 0 deletes a newColleagues row by id. Any other kind rewrites the row with the same id.
 */
public final class NewColleagueUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public NewColleagueUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `newColleagues` WHERE `id` = ?";
            default:
                // OR ABORT: a constraint conflict stops this statement and throws.
                return "UPDATE OR ABORT `newColleagues` SET `id` = ?,`joinedTs` = ?,`userHasSeen` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        NewColleague entity = (NewColleague) value;
        // Both statements take the id first, so it is bound before the kind check.
        statement.bindString(1, entity.id);
        if (kind == 0) {
            return;
        }
        // For an entity with id "a", joinedTs 5 and userHasSeen true, the update sets id "a",
        // joinedTs 5 and userHasSeen 1 where id is "a".
        statement.bindLong(2, entity.joinedTs);
        statement.bindLong(3, entity.userHasSeen ? 1L : 0L);
        statement.bindString(4, entity.id);
    }
}
