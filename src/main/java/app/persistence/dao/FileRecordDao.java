/*
 * Persists FileRecord rows in the CoyoMemoryDatabase given to the constructor, wrapping each write
 * in its own blocking transaction. Inserts return row ids from insertAdapter, update and updateAll
 * hand entities to deleteAdapter, and upsert defers to BaseDao inside a transaction.
 */
package app.persistence.dao;

import work.storage.InsertionAdapter;
import app.timeline.tracking.FileRecord;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * FileRecord rows are written with InsertionAdapter variant 13 and deleted with
 * VideoPreviewWriteAdapter variant 1. Every write is wrapped in beginTransaction()/endTransaction() with setTransactionSuccessful() on success only.
 */
public final class FileRecordDao extends BaseDao {

    public final RoomDatabase database;

    public final InsertionAdapter insertAdapter;

    public final VideoPreviewWriteAdapter deleteAdapter;

    public FileRecordDao(CoyoMemoryDatabase database) {

        // The same database instance is given to both adapters and is used for every transaction
        // here.
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 13);
        new VideoPreviewWriteAdapter(database, 0);
        this.deleteAdapter = new VideoPreviewWriteAdapter(database, 1);
    }

    /**
     * Returns the id from insertAdapter.insertAndReturnId. endTransaction() runs even if it throws, and the exception
     * propagates.
     */
    @Override
    public final long insert(Object insertableEntity) {
        FileRecord entity = (FileRecord) insertableEntity;
        RoomDatabase database = this.database;
        // Rejects this blocking write while a suspending Room transaction is active.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = insertAdapter.insertAndReturnId(entity);
            // Reached only when the insert returns, so the commit happens only for a stored row.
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
            // One transaction covers the whole list: an exception partway through rolls back every
            // row inserted before it, and the caller gets no id list.
            ids = insertAdapter.insertAndReturnIdsList(insertableEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public final void update(Object deletableEntity) {
        FileRecord entity = (FileRecord) deletableEntity;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Goes to the variant 1 adapter; the statement that runs is fixed by that adapter.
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
            deleteAdapter.handleMultiple(deletableEntities);
            // An empty list still opens a transaction and commits it if the adapter does not
            // throw.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public final Object upsert(Object upsertableEntity) {
        FileRecord entity = (FileRecord) upsertableEntity;
            this.database.beginTransaction();
            try {
                // BaseDao's upsert runs within this transaction, so its writes all commit together
                // or all roll back.
                super.upsert(entity);
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        // Returns the passed-in object, not a fresh read of the stored row.
        return entity;
    }
}
