/*
 * Writes CacheRecord rows through Room. Each single write and each list write runs in its own
 * blocking transaction, which commits only when the adapter call returns normally. The insert
 * paths use insertAdapter and return row ids, the update paths pass entities to deleteAdapter, and
 * upsert defers to BaseDao inside a transaction.
 */
package app.persistence.dao;

import app.timeline.tracking.CacheRecord;
import androidx.room.RoomDatabase;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CacheRecord rows are inserted with InsertionAdapter variant 15 and deleted with
 * ChannelDraftWriteAdapter variant 1. Writes run between beginTransaction() and endTransaction(), and setTransactionSuccessful() is reached only on
 * success.
 */
public final class CacheRecordDao extends BaseDao {

    public final RoomDatabase database;

    public final InsertionAdapter insertAdapter;

    public final ChannelDraftWriteAdapter deleteAdapter;

    public CacheRecordDao(RoomDatabase database) {

        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 15);
        new ChannelDraftWriteAdapter(database, 0);
        this.deleteAdapter = new ChannelDraftWriteAdapter(database, 1);
    }

    @Override
    public final long insert(Object insertableEntity) {
        CacheRecord entity = (CacheRecord) insertableEntity;
        RoomDatabase database = this.database;
        // Fails fast if a suspending Room transaction is active, before this blocking transaction
        // starts.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful has not run, this ends the transaction with a rollback,
            // so a failed insert leaves nothing behind.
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
            // One transaction covers the whole list: an exception on any element rolls back the
            // elements already inserted.
            ids = insertAdapter.insertAndReturnIdsList(insertableEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public final void update(Object deletableEntity) {
        CacheRecord entity = (CacheRecord) deletableEntity;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The entity goes to the adapter built with variant 1; that adapter's query decides
            // what the write changes.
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
            // An empty list still opens a transaction and commits it, as long as the adapter does
            // not throw.
            deleteAdapter.handleMultiple(deletableEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public final Object upsert(Object upsertableEntity) {
        CacheRecord entity = (CacheRecord) upsertableEntity;
        this.database.beginTransaction();
        try {
            // BaseDao's upsert runs inside this transaction, so all of its writes commit or roll
            // back as one.
            super.upsert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        // The argument itself is returned, unchanged by this method.
        return entity;
    }
}
