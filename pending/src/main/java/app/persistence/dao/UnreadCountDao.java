package app.persistence.dao;

import app.binding.delegates.QueryPool;
import app.timeline.tracking.UploadProgress;
import app.util.flow.Flow;
import db.core.CancellationSignal2;
import db.core.DatabaseHandle;
import db.core.QueryObserver;
import work.storage.MultiTableDeleteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write below runs in its own transaction. endTransaction sits in finally, so the transaction
 * is closed even when the write throws and setTransactionSuccessful is skipped.
 */
public final class UnreadCountDao extends com.bumptech.glide.d_2 {

    public final DatabaseHandle database;
    public final EntityInsertionAdapter insertAdapter;
    public final UnreadCountDeleteAdapter deleteAdapter;
    public final MultiTableDeleteQuery updateAdapter;


    public UnreadCountDao(DatabaseHandle databaseHandle) {
        this.database = databaseHandle;
        this.insertAdapter = new EntityInsertionAdapter(this, databaseHandle, 12);
        new UnreadCountDeleteAdapter(databaseHandle, 0);
        this.deleteAdapter = new UnreadCountDeleteAdapter(databaseHandle, 1);
        this.updateAdapter = new MultiTableDeleteQuery(this, databaseHandle, 8);
    }

    @Override 
    public final long L(Object obj) {
        UploadProgress uploadProgress = (UploadProgress) obj;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id reported by the insertion adapter.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(uploadProgress);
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
            // The whole list is inserted inside one transaction. The returned ids follow the
            // adapter's result list.
            List insertAndReturnIdsList = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override 
    public final void W(Object obj) {
        UploadProgress uploadProgress = (UploadProgress) obj;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.deleteEntity(uploadProgress);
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
            // All entities in the list are handled inside a single transaction.
            this.deleteAdapter.deleteEntities(arrayList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Unlike the other writes, this skips assertNotSuspendingTransaction. It wraps super.Z in a
     * transaction and returns the same object it was given.
     */
    @Override 
    public final Object Z(Object obj) {
        UploadProgress uploadProgress = (UploadProgress) obj;
        this.database.beginTransaction();
        try {
            super.Z(uploadProgress);
            this.database.setTransactionSuccessful();
            return uploadProgress;
        } finally {
            this.database.endTransaction();
        }
    }
    
    
  public final Flow observeUnreadCount(String channelId, String contactId) {
    // At most one row is observed because of LIMIT 1. A null id binds NULL, and "= NULL" never
    // matches, so a null argument observes no row.
    CancellationSignal2 ownedData = QueryPool.acquire(2, "SELECT * FROM unread_message_count WHERE unread_message_count.channelId = ? AND unread_message_count.contactId = ? LIMIT 1");
    if (channelId == null) ownedData.bindNull(1);
    else ownedData.bindString(1, channelId);
    if (contactId == null) ownedData.bindNull(2);
    else ownedData.bindString(2, contactId);
    // ownedData is handed to the callable and is not released in this method.
    return QueryObserver.observe(database, new String[]{"unread_message_count"}, new UnreadCountCallable(this, ownedData, 0));
  }

}
