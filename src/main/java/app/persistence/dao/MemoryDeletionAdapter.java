/*
 * Room adapter for the sender table that takes CommentCounts entities. kind is set once and picks
 * both the statement from createQuery and how bind fills it.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.CommentCounts;
import work.storage.InsertionAdapter;

/**
 * Kind 0 deletes a sender row by id. Any other kind rewrites the row with the same id.
 */
public final class MemoryDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;
    public final MemoryRecordDao dao;

    public MemoryDeletionAdapter(MemoryRecordDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `sender` WHERE `id` = ?";
            default:
                // OR ABORT: a constraint conflict undoes this one statement and throws.
                return "UPDATE OR ABORT `sender` SET `id` = ?,`slug` = ?,`created` = ?,`modified` = ?,`displayName` = ?,`displayNameInitials` = ?,`color` = ?,`senderIsPublic` = ?,`imageUrls` = ?,`typeName` = ?,`externalWorkspaceMember` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        CommentCounts entity = (CommentCounts) value;
        if (kind == 0) {
            // The delete's only placeholder.
            statement.bindString(1, entity.id);
            return;
        }
        // The 11 SET placeholders come before the WHERE id at 12. bindSender fills the SET values
        // using the converters it gets from dao, and the id is bound again for the match.
        InsertionAdapter.bindSender(statement, dao.converters, entity);
        statement.bindString(12, entity.id);
    }
}
