/*
 * Reads and writes the `message` table through Room, offering blocking writes, two observable
 * queries and one suspending query. Writes hand off to an InsertionAdapter built with kind 29, to
 * the InsertAdapter built with kind 1, or to BaseDao's upsertAll. Each read acquires a pooled
 * RoomSQLiteQuery and binds its arguments by 1-based index, using NULL for null strings. It then
 * passes the query to a CursorResultTask, giving each query a distinct kind.
 */
package app.persistence.dao;

import android.os.CancellationSignal;

import kotlin.coroutines.Continuation;
import app.prefs.shared.Converters;
import app.timeline.tracking.Message;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import work.storage.InsertionAdapter;

/**
 * Data access for the `message` table. Every write runs its adapter call between beginTransaction() and
 * endTransaction(). setTransactionSuccessful() is reached only when that call returns normally, and endTransaction() runs on every path,
 * including when the adapter throws.
 */
public final class MessageDao extends BaseDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final InsertAdapter deleteAdapter;
    public final MessageDeleteQuery channelUpdateAdapter;
    public final MessageDeleteQuery channelDeleteAdapter;
    public final MessageDeleteQuery channelUpsertAdapter;
    public final Converters converters;

    public MessageDao(RoomDatabase db) {
        this.converters = new Converters();
        this.database = db;
        this.insertAdapter = new InsertionAdapter(this, db, 29);
        new InsertAdapter(this, db, 0);
        this.deleteAdapter = new InsertAdapter(this, db, 1);
        this.channelDeleteAdapter = new MessageDeleteQuery(db, 0);
        this.channelUpdateAdapter = new MessageDeleteQuery(db, 1);
        this.channelUpsertAdapter = new MessageDeleteQuery(db, 2);
    }

    @Override
    public final long insert(Object entity) {
        Message message = (Message) entity;
        RoomDatabase db = this.database;
        // Throws when the current thread belongs to a suspending Room transaction, which keeps
        // this blocking write out of one.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(message);
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final List insertAll(List messages) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Returns the ids the adapter reports for the whole list. All rows are written in one
            // transaction, so one failure rolls back every row.
            List result = this.insertAdapter.insertAndReturnIdsList(messages);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void update(Object arg) {
        Message message = (Message) arg;
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.deleteAdapter.handle(message);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList messages) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(messages);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void upsertAll(List messages) {
        // Unlike the other writes, no suspending-transaction check runs first. super.upsertAll
        // runs inside this transaction, so all its work commits or rolls back together.
        RoomDatabase db = this.database;
        db.beginTransaction();
        try {
            super.upsertAll(messages);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final kotlinx.coroutines.flow.Flow findMessageIdAtOffset(long offset, String channelId, String messageId) {
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        // Three placeholders, matching the count of 3 given to acquire: channelId, the value
        // compared with contact, and the offset. Example: offset 0 gives the newest matching id by
        // created, and offset 2 gives the third newest.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM message WHERE channelId = ? AND (contact != ? OR contact IS NULL) ORDER BY created DESC LIMIT 1 OFFSET ?", 3);
        if (channelId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, channelId);
        }
        // A null messageId makes `contact != NULL` unknown for every row, so only rows whose
        // contact IS NULL match.
        if (messageId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, messageId);
        }
        query.bindLong(3, offset);
        String[] tables = {"message"};
        // The flow reruns the task each time the message table is invalidated; the false flag
        // means the task does not run inside a transaction.
        return CoroutinesRoom.createFlow(this.database, false, tables, new CursorResultTask(this, query, 1));
    }

    public final Object findLatestCreated(String channelId, Continuation continuation) {
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        // Picks the newest created value for the channel. A null channelId binds NULL, and
        // `channelId = NULL` matches no row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT created FROM message WHERE channelId = ? ORDER BY created DESC LIMIT 1", 1);
        if (channelId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, channelId);
        }
        // Runs once and resumes the continuation with the task's result; the new
        // CancellationSignal lets cancelling the coroutine abort the query.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new CursorResultTask(this, query, 0), continuation);
    }

    public final kotlinx.coroutines.flow.Flow countMessages(String channelId, String messageId) {
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        // Uses the same WHERE clause as findMessageIdAtOffset, so for a count of 5, offsets 0 to 4
        // each give an id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM message WHERE channelId = ? AND (contact != ? OR contact IS NULL)", 2);
        if (channelId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, channelId);
        }
        if (messageId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, messageId);
        }
        String[] tables = {"message"};
        return CoroutinesRoom.createFlow(this.database, false, tables, new CursorResultTask(this, query, 2));
    }

    /** The database, under the name the socket handlers use. */
    public final RoomDatabase getDb() {
        return database;
    }

    /** Deletes every message of the channel bound at 1. */
    public final MessageDeleteQuery getDeleteByChannelStatement() {
        return channelUpdateAdapter;
    }
}
