/*
 * Stores paging keys in eventRemoteKeys, one row per id with nullable previous and next page
 * numbers. Writes go through the insert adapter or the delete adapter, each in its own blocking
 * transaction. findById reads a single key back using a pooled query that is released after every
 * lookup.
 */
package app.persistence.dao;

import work.storage.InsertionAdapter;
import android.database.Cursor;

import app.prefs.shared.Converters;
import app.timeline.tracking.RemoteKey;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for eventRemoteKeys rows. Each write calls assertNotSuspendingTransaction() and beginTransaction(), then runs its adapter inside
 * try. setTransactionSuccessful() is reached only when the adapter returns normally, and endTransaction() runs on every exit.
 */
public final class EventRemoteKeyDao extends BaseDao {

    /**
     * Shared by the adapters built in the constructor and by findById.
     */
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final InsertionAdapter upsertAdapter;
    public final EventRemoteKeyDeleteAdapter deleteAdapter;
    public final EventRemoteKeysDeleteQuery updateAdapter;
    public final Converters lock = new Converters();

    public EventRemoteKeyDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 0);
        this.upsertAdapter = new InsertionAdapter(this, database, 1);
        new EventRemoteKeyDeleteAdapter(this, database, 0);
        this.deleteAdapter = new EventRemoteKeyDeleteAdapter(this, database, 1);
        this.updateAdapter = new EventRemoteKeysDeleteQuery(database, 0);
        new EventRemoteKeysDeleteQuery(database, 1);
    }

    @Override
    public final long insert(Object insertableEntity) {
        RemoteKey entity = (RemoteKey) insertableEntity;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            // Returns the id produced by insertAndReturnId; if that call throws, no id is returned
            // and the transaction rolls back.
            id = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }

    @Override
    public final List insertAll(List insertableEntity) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List ids;
        try {
            // All entities share one transaction, so a failure midway leaves none of them stored.
            ids = insertAdapter.insertAndReturnIdsList(insertableEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public final void update(Object deletableEntity) {
        RemoteKey entity = (RemoteKey) deletableEntity;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Passes the key to the variant 1 adapter; which row it touches is decided by that
            // adapter's query.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList deletableEntities) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list commits together or not at all.
            deleteAdapter.handleMultiple(deletableEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final RemoteKey findById(String id) {
        // Acquire the query statement
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM eventRemoteKeys WHERE id = ?",
                1
        );

        // Bind parameters
        if (id == null) {
            // A null id binds SQL NULL, and "id = NULL" is never true in SQL, so findById(null)
            // returns null.
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }

        // Room's guard that rejects this blocking read while a suspending transaction is active.
        this.database.assertNotSuspendingTransaction();

        // Execute the query
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false);

        try {
            // Get column indexes
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int prevPageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "prevPage");
            int nextPageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "nextPage");

            // Map the result
            RemoteKey result = null;
            // Only the first matching row is mapped; when no row matches, the method returns null.
            if (cursor.moveToFirst()) {
                String tempId = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                // prevPage and nextPage stay null when the column is NULL instead of becoming 0,
                // so a key with no previous page reads back as null rather than page 0.
                Integer tempPrevPage = cursor.isNull(prevPageIndex) ? null : cursor.getInt(prevPageIndex);
                Integer tempNextPage = cursor.isNull(nextPageIndex) ? null : cursor.getInt(nextPageIndex);
                result = new RemoteKey(tempId, tempPrevPage, tempNextPage);
            }

            return result;
        } finally {
            // The cursor is closed before statement.release(), and both run even when mapping throws.
            cursor.close();
            statement.release();
        }
    }
}
