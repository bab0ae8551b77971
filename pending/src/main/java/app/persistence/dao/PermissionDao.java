package app.persistence.dao;

import app.timeline.tracking.ItemFlags;
import db.core.DatabaseHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for permissions rows, with ItemFlags entities. Each write runs in its own
 * transaction that endTransaction closes in finally.
 */
public final class PermissionDao extends com.bumptech.glide.d_2 {
    /**
     * Holds the kind-1 adapter, whose query is the UPDATE of all permission columns by id, not the
     * DELETE.
     */
    public final PermissionWriteAdapter deleteAdapter;
    public final DatabaseHandle database;
    public final EntityInsertionAdapter insertAdapter;

    public PermissionDao(DatabaseHandle __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(this, __db, 5);
        new PermissionWriteAdapter(__db, 0);
        this.deleteAdapter = new PermissionWriteAdapter(__db, 1);
    }

    @Override
    public final long L(Object obj) {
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
    public final List M(List list) {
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
    public final void W(Object obj) {
        ItemFlags itemFlags = (ItemFlags) obj;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the kind-1 adapter, so the row with this entity's id receives the entity's
            // current values.
            this.deleteAdapter.deleteEntity(itemFlags);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void X(ArrayList arrayList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every entity in the list goes through the kind-1 adapter inside one transaction.
            this.deleteAdapter.deleteEntities(arrayList);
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
    public final Object Z(Object obj) {
        ItemFlags itemFlags = (ItemFlags) obj;
        this.database.beginTransaction();
        try {
            super.Z(itemFlags);
            this.database.setTransactionSuccessful();
            return itemFlags;
        } finally {
            this.database.endTransaction();
        }
    }
}
