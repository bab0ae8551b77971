/*
 * Runs one of a ChannelLoader's two shared statements through executeUpdateDelete: kind 0 uses
 * firstFlagStatement and any other kind uses secondFlagStatement. Each run acquires the statement,
 * binds firstValue at 1, secondValue at 2 and enabled as 1 or 0 at 3, executes it inside a
 * transaction, then hands the statement back, so one instance can be called more than once.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

public final class FlagUpdater implements Callable {
    public final int kind;
    public final ChannelLoader dao;
    public final String firstValue;
    public final String secondValue;
    /**
     * Bound as an integer, not as a boolean, at position 3.
     */
    public final boolean enabled;

    public FlagUpdater(ChannelLoader channelLoader, String firstValue, String secondValue, boolean enabled, int kind) {
        this.kind = kind;
        this.dao = channelLoader;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.enabled = enabled;
    }

    /**
     * Always returns Unit; no row count is passed back.
     */
    public final Unit execute() {
        RoomDatabase databaseHandle;
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        // true becomes 1 and false becomes 0 before either statement is bound.
        int enabledValue = this.enabled ? 1 : 0;
        String second = this.secondValue;
        String first = this.firstValue;
        ChannelLoader channelLoader = this.dao;
        switch (kind) {
            case 0:
                // Kind 0 takes the first cached statement; the database handle comes from the same
                // ChannelLoader, so the transaction and the statement share one database.
                SharedSQLiteStatement statementCache = channelLoader.firstFlagStatement;
                databaseHandle = channelLoader.database;
                SupportSQLiteStatement statement = statementCache.acquire();
                // A null string is bound as a null parameter.
                if (first == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, first);
                }
                if (second == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, second);
                }
                statement.bindLong(3, enabledValue);
                // The outer finally returns the statement to its cache even if the transaction
                // throws. The inner finally keeps begin and end paired, and the transaction is
                // marked successful only after the update returns normally.
                try {
                    databaseHandle.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        databaseHandle.setTransactionSuccessful();
                    } finally {
                        databaseHandle.endTransaction();
                    }
                } finally {
                    statementCache.release(statement);
                }
                return unit;
            // Every kind except 0 lands here, such as 1 or 7. The binding order matches case 0, so
            // both statements must take the same three parameters in the same order.
            default:
                SharedSQLiteStatement statementCache2 = channelLoader.secondFlagStatement;
                databaseHandle = channelLoader.database;
                SupportSQLiteStatement statement2 = statementCache2.acquire();
                if (first == null) {
                    statement2.bindNull(1);
                } else {
                    statement2.bindString(1, first);
                }
                if (second == null) {
                    statement2.bindNull(2);
                } else {
                    statement2.bindString(2, second);
                }
                statement2.bindLong(3, enabledValue);
                try {
                    databaseHandle.beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        databaseHandle.setTransactionSuccessful();
                    } finally {
                        databaseHandle.endTransaction();
                    }
                } finally {
                    // As in case 0, the statement is handed back to its cache even when the
                    // transaction throws.
                    statementCache2.release(statement2);
                }
                return unit;
        }
    }

    @Override
    public final Object call() {
        // Both branches call execute(), which does its own switch on kind, and the Unit it returns
        // is typed as Object.
        switch (this.kind) {
            case 0:
                return execute();
            default:
                return execute();
        }
    }
}
