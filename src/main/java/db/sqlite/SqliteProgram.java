package db.sqlite;

import java.io.Closeable;

/**
 * Bind indices are 1-based, as in SQLite. bindBlob takes the value before the index, unlike the
 * other bind methods.
 */
public interface SqliteProgram extends Closeable {
	/**
	 * Bind a NULL value to this statement.
	 *
	 * @param index The 1-based index to the parameter to bind null to
	 */
	void bindNull(int index);

	/**
	 * Binds a long value to this statement.
	 *
	 * @param index The 1-based index of the parameter to bind
	 * @param value The value to bind
	 */
	void bindLong(int index, long value);

	/**
	 * Binds a double value to this statement.
	 *
	 * @param index The 1-based index of the parameter to bind
	 * @param value The value to bind
	 */
	void bindDouble(int index, double value);

	/**
	 * Binds a String value to this statement.
	 *
	 * @param index The 1-based index of the parameter to bind
	 * @param value The value to bind
	 */
	void bindString(int index, String value);

	/**
	 * Binds a byte array value to this statement.
	 *
	 * @param value The value to bind
	 * @param index The 1-based index of the parameter to bind
	 */
	void bindBlob(byte[] value, int index);
}
