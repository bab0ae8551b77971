package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;
import com.quaranix.messenger.android.io.persistence.data.Comment;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the comment table of the memory database. Each write runs in its own
 * transaction; the single-column writes are statements the caller binds.
 */
public final class CommentDao extends BaseDao {
    public final RoomDatabase database;
    public final Converters converters = new Converters();
    public final InsertionAdapter insertAdapter;
    public final CommentUpdateAdapter updateAdapter;
    public final CommentStatement deleteByTargetIdStatement;
    public final CommentStatement deleteCommentStatement;
    public final CommentStatement updateTranslatedMessageStatement;
    public final CommentStatement updateTranslationDisplayedStatement;
    public final CommentStatement updateLikeCountStatement;

    public CommentDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 2);
        this.updateAdapter = new CommentUpdateAdapter(this, database);
        this.deleteByTargetIdStatement = new CommentStatement(database, 0);
        this.deleteCommentStatement = new CommentStatement(database, 1);
        this.updateTranslatedMessageStatement = new CommentStatement(database, 2);
        this.updateTranslationDisplayedStatement = new CommentStatement(database, 3);
        this.updateLikeCountStatement = new CommentStatement(database, 4);
    }

    @Override
    public final long insert(Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final List insertAll(List entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            List rowIds = insertAdapter.insertAndReturnIdsList(entities);
            database.setTransactionSuccessful();
            return rowIds;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void update(Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Stores the like count as JSON; returns the number of rows changed (0 for an unknown id). */
    public final int updateLikeCount(String id, LikeCountResponse likes) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateLikeCountStatement.acquire();
        InsertionAdapter.bindString(statement, 1, converters.fromLikeCountResponse(likes));
        statement.bindString(2, id);
        try {
            database.beginTransaction();
            try {
                int count = statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return count;
            } finally {
                database.endTransaction();
            }
        } finally {
            updateLikeCountStatement.release(statement);
        }
    }
}
