/*
 * Writes NewColleague rows through Room. Each write method wraps one adapter or statement call in
 * a transaction on the shared RoomDatabase, and marks it successful only after the call returns,
 * so a failure rolls back in endTransaction. Inserts go through insertAdapter and updates through
 * updateAdapter. Each of the three NewColleaguesStatement fields holds one cached SQL statement,
 * chosen by its variant number. insert, insertAll, update, updateAll and deleteById each first
 * assert that they run off the main thread.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import work.storage.InsertionAdapter;
import entity.NewColleague;

import java.util.ArrayList;
import java.util.List;

public final class NewColleagueDao extends BaseDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final NewColleagueUpdateAdapter updateAdapter;
    /**
     * Variant 0: sets userHasSeen to 1 on every newColleagues row.
     */
    public final NewColleaguesStatement clearAdapter;
    /**
     * Variant 1: deletes every newColleagues row.
     */
    public final NewColleaguesStatement clearAllAdapter;
    /**
     * Variant 2: deletes the row whose id matches the single bound parameter.
     */
    public final NewColleaguesStatement deleteByIdAdapter;

    public NewColleagueDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new InsertionAdapter(this, database, 7);
        new NewColleagueUpdateAdapter(database, 0);
        updateAdapter = new NewColleagueUpdateAdapter(database, 1);
        clearAdapter = new NewColleaguesStatement(database, 0);
        clearAllAdapter = new NewColleaguesStatement(database, 1);
        deleteByIdAdapter = new NewColleaguesStatement(database, 2);
    }

    @Override
    public final long insert(Object entity) {
        // The cast throws ClassCastException before any transaction opens if entity is not a
        // NewColleague.
        NewColleague newColleague = (NewColleague) entity;
        RoomDatabase connection = database;
        long rowId;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            // Yields the row id the adapter reports for the inserted entity; if the adapter
            // throws, the finally block ends the transaction without success and the insert rolls
            // back.
            rowId = insertAdapter.insertAndReturnId(newColleague);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }

        return rowId;
    }

    @Override
    public final List insertAll(List entities) {
        RoomDatabase connection = database;
        List rowIds;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            // All entities go in under one transaction, so one failing entity rolls back the whole
            // list; the returned list holds the row ids from the adapter.
            rowIds = insertAdapter.insertAndReturnIdsList(entities);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }

        return rowIds;
    }

    @Override
    public final void update(Object entity) {
        NewColleague newColleague = (NewColleague) entity;
        RoomDatabase connection = database;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            updateAdapter.handle(newColleague);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList entities) {
        RoomDatabase connection = database;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            updateAdapter.handleMultiple(entities);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }

    /**
     * The inherited upsertAll runs inside this dao's transaction, so all of its steps commit or fail
     * together. Unlike the other writes, this one does not assert the thread.
     */
    @Override
    public final void upsertAll(List entities) {
        RoomDatabase connection = database;

        connection.beginTransaction();

        try {
            super.upsertAll(entities);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }

    /** Deletes the row of [id] (none for a null id), in one transaction. */
    public final void deleteById(String id) {
        database.assertNotMainThread();
        // The statement is acquired and bound before the transaction begins, and the outer finally
        // returns it to deleteByIdAdapter's cache on every path.
        SupportSQLiteStatement statement = deleteByIdAdapter.acquire();
        if (id == null) {
            // Binding NULL turns the filter into id = NULL, which SQL never treats as true.
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteByIdAdapter.release(statement);
        }
    }
}
