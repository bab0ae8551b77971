package db.sqlite;

import java.io.Closeable;

/**
 * Closeable. The owner closes the helper once the database from getWritableDatabase is no longer
 * needed.
 */
public interface SqliteOpenHelper extends Closeable {

	/**
	 * Enables or disables the use of write-ahead logging for the database.
	 *
	 * @param enabled True if write-ahead logging should be enabled, false if it
	 *                should be disabled.
	 */
	void setWriteAheadLoggingEnabled(boolean enabled);

	/**
	 * Returns a database that will be used for reading and writing.
	 *
	 * @return a read/write database object
	 */
	SqliteDatabase getWritableDatabase();
}
