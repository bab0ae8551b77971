/*
 * Comment table access built on EntityDao, using insertion variant 2 and an update adapter made
 * from this dao. Five CommentStatement kinds, 0 to 4, cover the single-column writes. Only the
 * like-count write is wrapped here: it acquires the shared statement, binds it, runs it in a
 * transaction and releases it on every path.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;
import com.quaranix.messenger.android.io.persistence.data.Comment;
import work.storage.InsertionAdapter;


/**
 * Data access for the comment table of the memory database. Each write runs in its own
 * transaction; the single-column writes are statements the caller binds.
 */
public final class CommentDao extends EntityDao {
    /**
     * One Converters instance serves the JSON conversions of this dao and of readers that reach it
     * through the dao.
     */
    public final Converters converters = new Converters();
    public final CommentStatement deleteByTargetIdStatement;
    public final CommentStatement deleteCommentStatement;
    public final CommentStatement updateTranslatedMessageStatement;
    public final CommentStatement updateTranslationDisplayedStatement;
    public final CommentStatement updateLikeCountStatement;

    public CommentDao(RoomDatabase database) {
        super(database, 2, dao -> new CommentUpdateAdapter((CommentDao) dao, database));
        this.deleteByTargetIdStatement = new CommentStatement(database, 0);
        this.deleteCommentStatement = new CommentStatement(database, 1);
        this.updateTranslatedMessageStatement = new CommentStatement(database, 2);
        this.updateTranslationDisplayedStatement = new CommentStatement(database, 3);
        this.updateLikeCountStatement = new CommentStatement(database, 4);
    }

    /** Stores the like count as JSON; returns the number of rows changed (0 for an unknown id). */
    public final int updateLikeCount(String id, LikeCountResponse likes) {
        // Room rejects this blocking write when it is made from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateLikeCountStatement.acquire();
        // The like count's JSON text fills placeholder 1, and the comment id fills placeholder 2.
        InsertionAdapter.bindString(statement, 1, converters.fromLikeCountResponse(likes));
        statement.bindString(2, id);
        try {
            database.beginTransaction();
            try {
                int count = statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return count;
            } finally {
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped, and
                // endTransaction rolls the write back.
                database.endTransaction();
            }
        } finally {
            // Releasing hands the statement back for the next caller's reuse, even after a
            // failure.
            updateLikeCountStatement.release(statement);
        }
    }
}
