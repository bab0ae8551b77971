package db.sqlite;


/**
 * getArgCount should equal the number of placeholders that bindTo fills in getSql.
 */
public interface SqliteQuery {
	
	/**
	 * Returns the SQL string of this query.
	 *
	 * @return SQL statement
	 */
	String getSql();

	/**
	 * Returns the number of arguments to be bound into this query.
	 *
	 * @return the count of query parameters
	 */
	int getArgCount();

	/**
	 * Binds the arguments of this query to the given statement.
	 *
	 * @param statement The statement to bind the query to.
	 */
	void bindTo(SqliteProgram statement);
}
