package app.persistence.dao;

import work.storage.InsertionAdapter;
import app.timeline.tracking.ItemFlags;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for permissions rows, with ItemFlags entities. Each write runs in its own
 * transaction that endTransaction closes in finally.
 */
public final class PermissionDao extends BaseDao {
    /**
     * Holds the kind-1 adapter, whose query is the UPDATE of all permission columns by id, not the
     * DELETE.
     */
    public final PermissionWriteAdapter deleteAdapter;
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;

    public PermissionDao(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new InsertionAdapter(this, __db, 5);
        new PermissionWriteAdapter(__db, 0);
        this.deleteAdapter = new PermissionWriteAdapter(__db, 1);
    }

    @Override
    public final long insert(Object obj) {
        ItemFlags itemFlags = (ItemFlags) obj;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id reported by the insertion adapter.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(itemFlags);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List insertAll(List list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All inserts of the list share one transaction.
            List insertAndReturnIdsList = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void update(Object obj) {
        ItemFlags itemFlags = (ItemFlags) obj;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the kind-1 adapter, so the row with this entity's id receives the entity's
            // current values.
            this.deleteAdapter.handle(itemFlags);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList arrayList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every entity in the list goes through the kind-1 adapter inside one transaction.
            this.deleteAdapter.handleMultiple(arrayList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Unlike the other writes, this skips assertNotSuspendingTransaction and returns its argument
     * unchanged.
     */
    @Override
    public final Object upsert(Object obj) {
        ItemFlags itemFlags = (ItemFlags) obj;
        this.database.beginTransaction();
        try {
            super.upsert(itemFlags);
            this.database.setTransactionSuccessful();
            return itemFlags;
        } finally {
            this.database.endTransaction();
        }
    }
}
