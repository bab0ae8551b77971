package db.sqlite;

/**
 * Factory class to be used to create an instance of {@link SqliteOpenHelper} implementation.
 */
public interface SqliteOpenHelperFactory {
	/**
	 * Creates an instance of {@link SqliteOpenHelper}.
	 *
	 * @param configuration The configuration to use while creating the open helper.
	 *
	 * @return A SqliteOpenHelper which can be used to open a database.
	 */
	SqliteOpenHelper create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration);
}
