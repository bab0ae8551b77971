/*
 * Runs one write through a NewColleagueDao as a Callable. It takes the shared statement held in
 * the dao's clearAllAdapter, binds a boolean and three nullable strings to parameters 1 to 4, and
 * executes the statement inside a database transaction. The statement goes back to its cache
 * whether the write succeeds or throws. The call returns Kotlin's Unit rather than a value.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class ArticleFlagUpdateTask implements Callable {
    public final NewColleagueDao dao;

    public final boolean flag;
    public final String firstKey;
    public final String secondKey;
    public final String thirdKey;

    public ArticleFlagUpdateTask(NewColleagueDao dao, boolean flag, String firstKey, String secondKey, String thirdKey) {
        this.dao = dao;
        this.flag = flag;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.thirdKey = thirdKey;
    }

    @Override
    public final Object call() {
        SharedSQLiteStatement statementCache = dao.clearAllAdapter;
        RoomDatabase databaseHandle = dao.database;
        SupportSQLiteStatement statement = statementCache.acquire();
        // SQLite has no boolean type, so the flag is bound as 1 for true and 0 for false.
        statement.bindLong(1, flag ? 1L : 0L);
        if (firstKey == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, firstKey);
        }
        if (secondKey == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, secondKey);
        }
        if (thirdKey == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, thirdKey);
        }
        // The outer finally hands the statement back to the shared cache even if beginTransaction
        // or the execute throws, so later acquire calls can reuse it.
        try {
            databaseHandle.beginTransaction();
            try {
                statement.executeUpdateDelete();
                databaseHandle.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // Only a call that reached setTransactionSuccessful commits here; if
                // executeUpdateDelete throws, endTransaction rolls the write back.
                databaseHandle.endTransaction();
            }
        } finally {
            statementCache.release(statement);
        }
    }
}
