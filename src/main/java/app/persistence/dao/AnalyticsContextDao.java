/*
 * Stores analytics event rows in the analytics_data table through Room and reads back the rows
 * still waiting to be sent. Single writes and list writes go through the shared insert and delete
 * adapters, each in its own blocking transaction. getUnsent, deleteSent and markSent work directly
 * on the sent state. executeWithCurrentTime hands an AnalyticsUpdateTask to Room's coroutine
 * executor inside a transaction, while markSent runs the same task on the caller's thread for one
 * id, so both paths update rows through the same task.
 */
package app.persistence.dao;

import app.prefs.shared.Converters;
import app.timeline.tracking.AnalyticsContext;
import com.quaranix.messenger.android.io.model.send.AnalyticsContextType;
import com.quaranix.messenger.android.io.persistence.CoyoDatabase;
import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;
import work.storage.InsertionAdapter;
import work.storage.MultiTableDeleteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * AnalyticsContext rows are inserted with InsertionAdapter variant 7 and deleted with
 * AnalyticsContextDeleteAdapter variant 1. Each write is wrapped in beginTransaction()/endTransaction() with setTransactionSuccessful() on success
 * only.
 */
public final class AnalyticsContextDao extends BaseDao {
    /**
     * Shared with the adapters and the delete query built in the constructor; every method here
     * opens its transactions and cursors on it.
     */
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final AnalyticsContextDeleteAdapter deleteAdapter;
    /**
     * Room shared statement: deleteSent acquires it and must release it after each use so the
     * compiled statement can be handed out again.
     */
    public final MultiTableDeleteQuery deleteSentQuery;
    public final Converters lock = new Converters();

    public AnalyticsContextDao(CoyoDatabase database2) {
        this.database = database2;
        this.insertAdapter = new InsertionAdapter(this, database2, 7);
        new AnalyticsContextDeleteAdapter(this, database2, 0);
        this.deleteAdapter = new AnalyticsContextDeleteAdapter(this, database2, 1);
        this.deleteSentQuery = new MultiTableDeleteQuery(this, database2, 1);
    }

    @Override
    public final long insert(Object entity2) {
        AnalyticsContext entity = (AnalyticsContext) entity2;
        RoomDatabase database = this.database;
        // Room's guard against running this blocking write while a suspending transaction is
        // active.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            // Runs on success and on exception; if setTransactionSuccessful was not reached,
            // ending the transaction rolls the insert back, so a throwing adapter leaves no row.
            database.endTransaction();
        }
        return id;
    }

    @Override
    public final List insertAll(List entities) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List ids;
        try {
            // All entities share one transaction, so if any insert throws, none of the list is
            // kept and no id list is returned.
            ids = insertAdapter.insertAndReturnIdsList(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public final void update(Object entity2) {
        AnalyticsContext entity = (AnalyticsContext) entity2;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The entity is handed to the adapter built with variant 1; which columns it touches
            // is set by that adapter's query.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Every entity in the list is written inside one beginTransaction()/endTransaction() pair.
     */
    @Override
    public final void updateAll(ArrayList entities2) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(entities2);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final Object upsert(Object upsertableEntity) {
        AnalyticsContext entity = (AnalyticsContext) upsertableEntity;
        this.database.beginTransaction();
        try {
            // BaseDao's upsert runs inside this transaction, so whatever writes it makes commit or
            // roll back together.
            super.upsert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        // Returns the same object that was passed in, not a fresh read of the stored row.
        return entity;
    }

    /**
     * The clock is read once, so every entry in list shares the same timestamp. The sheet is
     * passed to CoroutinesRoom.execute together with the continuation.
     */
    public static Object executeWithCurrentTime(AnalyticsContextDao analyticsContextDao, ArrayList list, Continuation continuation) {
        // The task is built before execute is called, so the timestamp is the time of scheduling,
        // not the time the task actually runs.
        AnalyticsUpdateTask participationSheet = new AnalyticsUpdateTask(analyticsContextDao, list, System.currentTimeMillis());
        // The true flag makes Room run the task inside a transaction; the returned Object is the
        // coroutine result, or the suspension marker when the continuation resumes later.
        return CoroutinesRoom.execute(analyticsContextDao.database, true, participationSheet, continuation);
    }

    public static String getContextTypeString(AnalyticsContextDao analyticsContextDao, AnalyticsContextType context) {
        // Produces the names that getUnsent turns back with AnalyticsContextType.valueOf; for
        // example, STREAM is stored as "STREAM" and read back as STREAM. Any other constant
        // throws, so a new enum value needs its own case here.
        switch (context) {
            case STREAM:
                return "STREAM";
            case STANDALONE:
                return "STANDALONE";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + context);
        }
    }

    /** The rows not sent yet, oldest first. */
    public final List<AnalyticsContext> getUnsent() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM analytics_data WHERE sentToServer = ? ORDER BY timestamp", 1);
        // 0 is the stored form of false, so only rows whose sentToServer column is 0 match.
        query.bindLong(1, 0L);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int contextId = CursorUtil.getColumnIndexOrThrow(cursor, "contextId");
            int eventType = CursorUtil.getColumnIndexOrThrow(cursor, "eventType");
            int contextType = CursorUtil.getColumnIndexOrThrow(cursor, "contextType");
            int startTime = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
            int endTime = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
            int payloadId = CursorUtil.getColumnIndexOrThrow(cursor, "payloadId");
            int sentToServerDate = CursorUtil.getColumnIndexOrThrow(cursor, "sentToServerDate");
            // Sized from the row count so the list does not have to grow while it fills.
            List<AnalyticsContext> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // id and timestamp are read without null checks, while every other column maps
                // NULL to null. sentToServer is passed as false because the query matched only
                // unsent rows. A contextType string that is not an enum name makes valueOf throw
                // IllegalArgumentException, which propagates after the finally block closes the
                // cursor.
                rows.add(new AnalyticsContext(cursor.getString(id), cursor.getLong(timestamp),
                        cursor.isNull(contextId) ? null : cursor.getString(contextId),
                        cursor.isNull(eventType) ? null : cursor.getString(eventType),
                        cursor.isNull(contextType) ? null : AnalyticsContextType.valueOf(cursor.getString(contextType)),
                        cursor.isNull(startTime) ? null : cursor.getLong(startTime),
                        cursor.isNull(endTime) ? null : cursor.getLong(endTime),
                        cursor.isNull(payloadId) ? null : cursor.getString(payloadId),
                        false, cursor.isNull(sentToServerDate) ? null : cursor.getLong(sentToServerDate)));
            }
            return rows;
        } finally {
            // Closing the cursor and releasing the pooled query happen on every exit, including
            // when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    /** Deletes the sent rows ({@link #deleteSentQuery}). */
    public final void deleteSent() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteSentQuery.acquire();
        database.beginTransaction();
        try {
            // The affected-row count is discarded; deleting zero rows still commits normally.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally even when the delete throws, which frees the shared statement
            // for the next caller.
            deleteSentQuery.release(statement);
        }
    }

    /** Marks one row as sent at sentDate, as the list update does. */
    public final void markSent(String id, long sentDate) {
        // A one-element list lets the single-id case reuse the list task; for example,
        // markSent("a", 5000) runs the task over ["a"] with date 5000.
        ArrayList ids = new ArrayList();
        ids.add(id);
        // call() runs directly on the caller's thread rather than through CoroutinesRoom.execute,
        // so this method blocks until the update finishes.
        new AnalyticsUpdateTask(this, ids, sentDate).call();
    }
}
