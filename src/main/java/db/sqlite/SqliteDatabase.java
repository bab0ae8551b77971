package db.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

/**
 * Closeable, so whoever opens the database owns it and closes it when done.
 */
public interface SqliteDatabase extends Closeable {
	
	/**
	 * Compiles the given SQL statement.
	 *
	 * @param sql The SQL statement.
	 * @return The compiled statement program.
	 */
	SqliteStatement compileStatement(String sql);

	/**
	 * Starts a transaction.
	 */
	void beginTransaction();

	/**
	 * Starts a transaction in NON-EXCLUSIVE mode.
	 */
	void beginTransactionNonExclusive();

	/**
	 * Marks the transaction as successful.
	 */
	void setTransactionSuccessful();

	/**
	 * Ends a transaction.
	 */
	void endTransaction();

	/**
	 * Check if transaction has been started.
	 *
	 * @return {@code true} if a transaction started.
	 */
	boolean inTransaction();

	/**
	 * Check if lock is held on current thread.
	 *
	 * @return {@code true} if database lock is held on current thread.
	 */
	boolean isDbLockedByCurrentThread();

	/**
	 * Checks whether this database is opened or not.
	 *
	 * @return {@code true} if the database is open, false otherwise.
	 */
	boolean isOpen();

	/**
	 * Execute a single SQL statement that is not a query
	 *
	 * @param sql The SQL statement to be executed.
	 */
	void execSQL(String sql);

	/**
	 * Execute a single SQL statement that is not a query.
	 *
	 * @param sql      The SQL statement to be executed.
	 * @param bindArgs An array of value to be bound to corresponding argument
	 *                 placeholders in given SQL statement.
	 */
	void execSQLWithArgs(String sql, Object[] bindArgs);

	/**
	 * Executes SQL query and returns a {@link Cursor}.
	 *
	 * @param query a SQL Query
	 * @return a {@link Cursor} for the returned row(s).
	 */
	Cursor query(SqliteQuery query);

	/**
	 * Executes given SQL {@code selectQuery} and returns a {@link Cursor}.
	 *
	 * @param selectQuery a SQL SELECT Query
	 * @return a {@link Cursor} for the returned row(s).
	 */
	Cursor rawQuery(String selectQuery);

	/**
	 * Set max SQLite cache size.
	 *
	 * @param maxCacheSize        max cache size
	 */
	void setMaxSqlCacheSize(int maxCacheSize);

	/**
	 * Variant of query(SqliteQuery) that also takes a CancellationSignal, so the caller can abort
	 * the query while it runs.
	 */
	Cursor queryWithSignal(SqliteQuery query, CancellationSignal signal);
}
