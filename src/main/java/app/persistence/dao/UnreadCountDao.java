package app.persistence.dao;

import app.timeline.tracking.UploadProgress;
import kotlinx.coroutines.flow.Flow;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import work.storage.InsertionAdapter;
import work.storage.MultiTableDeleteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write below runs in its own transaction. endTransaction sits in finally, so the transaction
 * is closed even when the write throws and setTransactionSuccessful is skipped.
 */
public final class UnreadCountDao extends BaseDao {

    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final UnreadCountDeleteAdapter deleteAdapter;
    public final MultiTableDeleteQuery updateAdapter;


    /** Leaves no message of [channelId] unread: the channel's unread counts go. */
    public final void markRead(String channelId) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = this.updateAdapter.acquire();
        statement.bindString(1, channelId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAdapter.release(statement);
        }
    }

    public UnreadCountDao(RoomDatabase databaseHandle) {
        this.database = databaseHandle;
        this.insertAdapter = new InsertionAdapter(this, databaseHandle, 12);
        new UnreadCountDeleteAdapter(databaseHandle, 0);
        this.deleteAdapter = new UnreadCountDeleteAdapter(databaseHandle, 1);
        this.updateAdapter = new MultiTableDeleteQuery(this, databaseHandle, 8);
    }

    @Override 
    public final long insert(Object obj) {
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
    public final List insertAll(List list) {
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
    public final void update(Object obj) {
        UploadProgress uploadProgress = (UploadProgress) obj;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(uploadProgress);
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
            // All entities in the list are handled inside a single transaction.
            this.deleteAdapter.handleMultiple(arrayList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Unlike the other writes, this skips assertNotSuspendingTransaction. It wraps super.upsert in a
     * transaction and returns the same object it was given.
     */
    @Override 
    public final Object upsert(Object obj) {
        UploadProgress uploadProgress = (UploadProgress) obj;
        this.database.beginTransaction();
        try {
            super.upsert(uploadProgress);
            this.database.setTransactionSuccessful();
            return uploadProgress;
        } finally {
            this.database.endTransaction();
        }
    }
    
    
  /** Whether [contactId] has an unread message in a chat still listed (one not left or archived), as it changes. */
  public final androidx.lifecycle.LiveData<Boolean> observeHasUnread(String contactId) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM unread_message_count JOIN channel ON channel.id = unread_message_count.channelId WHERE unread_message_count.contactId = ? AND unread_message_count.count > 0 AND channel.deleted != 1)", 1);
    query.bindString(1, contactId);
    return database.getInvalidationTracker().createLiveData(new String[]{"unread_message_count", "channel"}, false, () -> {
      try (android.database.Cursor cursor = androidx.room.util.DBUtil.query(database, query, false)) {
        return cursor.moveToFirst() && cursor.getInt(0) == 1;
      }
    });
  }

  public final Flow observeUnreadCount(String channelId, String contactId) {
    // At most one row is observed because of LIMIT 1. A null id binds NULL, and "= NULL" never
    // matches, so a null argument observes no row.
    RoomSQLiteQuery ownedData = RoomSQLiteQuery.acquire("SELECT * FROM unread_message_count WHERE unread_message_count.channelId = ? AND unread_message_count.contactId = ? LIMIT 1", 2);
    if (channelId == null) ownedData.bindNull(1);
    else ownedData.bindString(1, channelId);
    if (contactId == null) ownedData.bindNull(2);
    else ownedData.bindString(2, contactId);
    // ownedData is handed to the callable and is not released in this method.
    return CoroutinesRoom.createFlow(database, false, new String[]{"unread_message_count"}, new UnreadCountCallable(this, ownedData, 0));
  }

}
