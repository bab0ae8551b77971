/*
 * Builds the Room update adapter for comment rows. Its query sets all nineteen columns of a
 * Comment and matches the row by that comment's id, and bind fills the statement for each entity
 * it is handed. The owning CommentDao is held so its converters can be passed to the column
 * binding.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaranix.messenger.android.io.persistence.data.Comment;
import work.storage.InsertionAdapter;

/** Rewrites the comment row with the same id. */
public final class CommentUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public final CommentDao dao;

    public CommentUpdateAdapter(CommentDao dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // With UPDATE OR ABORT, a constraint conflict aborts the statement with an error instead
        // of skipping the row.
        return "UPDATE OR ABORT `comment` SET `id` = ?,`targetId` = ?,`targetTypeName` = ?,`senderId` = ?,`created` = ?,`modified` = ?,`message` = ?,`edited` = ?,`removed` = ?,`isReported` = ?,`permissions` = ?,`subCommentCount` = ?,`likeCountResponse` = ?,`subscriptionToken` = ?,`parentId` = ?,`subscribedForNotifications` = ?,`translatedMessage` = ?,`isTranslationDisplayed` = ?,`isTranslatable` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Comment entity = (Comment) value;
        InsertionAdapter.bindComment(statement, dao.converters, entity);
        // Placeholder 20 is the WHERE id. It takes the same id as the SET values, so the row is
        // matched and keeps its id.
        statement.bindString(20, entity.id);
    }
}
