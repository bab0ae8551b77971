package db.sqlite;

/**
 * A compiled statement: bind its arguments through SqliteProgram, then execute it.
 */
public interface SqliteStatement extends SqliteProgram {
	/**
	 * Executes this UPDATE / DELETE SQL statement.
	 *
	 * @return the number of rows affected
	 */
	int executeUpdateDelete();

	/**
	 * Execute this INSERT SQL statement and once finished, returns the value of the last
	 * inserted row in the database.
	 *
	 * @return row the last inserted row
	 */
	long executeInsert();
}
