/*
 * Writes a target's likers and its like count, each target identified by targetId and targetType
 * together. The three statements are Room SharedSQLiteStatements, built once and acquired per
 * call, and each call releases what it acquired in a finally block. Both methods block the calling
 * thread and assert they are not inside a suspending transaction.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import work.storage.MultiTableDeleteQuery;

/**
 * The likers of a target on the memory database (table likesEntity): {@link #replace} swaps the
 * stored likers of one target for the ones given, in one transaction; {@link #updateLikes} stores a
 * target's like count (table likeCounts).
 */
public final class LikesDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteByTargetStatement;
    public final SharedSQLiteStatement insertStatement;
    public final SharedSQLiteStatement likeCountStatement;

    public LikesDao(RoomDatabase database) {
        this.database = database;
        // Bound below with targetId at 1 and targetType at 2.
        this.deleteByTargetStatement = new MultiTableDeleteQuery(this, database, 6);
        this.insertStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE: a row that conflicts on a unique key is overwritten instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `likesEntity` (`targetId`,`targetType`,`senderId`,`created`,`displayName`) VALUES (?,?,?,?,?)";
            }
        };
        this.likeCountStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `likeCounts` (`targetId`,`targetType`,`migrated`,`count`) VALUES (?,?,?,?)";
            }
        };
    }

    /**
     * No explicit transaction: one INSERT OR REPLACE creates or replaces the target's count row.
     * migrated is stored as 1 or 0.
     */
    public final void updateLikes(String targetId, String targetType, boolean migrated, int count) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = likeCountStatement.acquire();
        statement.bindString(1, targetId);
        statement.bindString(2, targetType);
        statement.bindLong(3, migrated ? 1 : 0);
        statement.bindLong(4, count);
        try {
            statement.executeInsert();
        } finally {
            likeCountStatement.release(statement);
        }
    }

    public final void replace(String targetId, String targetType, List<LikesEntity> likes) {
        database.assertNotSuspendingTransaction();
        // The delete and the inserts share one transaction. If any insert throws, endTransaction
        // rolls back the delete too and the old likers remain. An empty list leaves the target
        // with none.
        database.beginTransaction();
        try {
            SupportSQLiteStatement delete = deleteByTargetStatement.acquire();
            delete.bindString(1, targetId);
            delete.bindString(2, targetType);
            try {
                delete.executeUpdateDelete();
            } finally {
                deleteByTargetStatement.release(delete);
            }
            SupportSQLiteStatement insert = insertStatement.acquire();
            try {
                // Each row takes the like's own targetId and targetType, not the arguments used
                // for the delete.
                for (LikesEntity like : likes) {
                    insert.bindString(1, like.getTargetId());
                    insert.bindString(2, like.getTargetType());
                    insert.bindString(3, like.getSenderId());
                    insert.bindLong(4, like.getCreated());
                    // One statement is reused for every like, and a skipped bind would keep the
                    // previous like's value, so a null name is bound as NULL explicitly.
                    if (like.getDisplayName() == null) insert.bindNull(5); else insert.bindString(5, like.getDisplayName());
                    insert.executeInsert();
                }
            } finally {
                insertStatement.release(insert);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
