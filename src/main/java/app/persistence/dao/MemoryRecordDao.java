package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import app.timeline.tracking.CommentCounts;
import app.prefs.shared.Converters;
import androidx.room.RoomDatabase;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CommentCounts writes on the memory database. Each single or list operation runs between beginTransaction() and
 * endTransaction(), and setTransactionSuccessful() is reached only after the adapter call returns normally.
 */
public final class MemoryRecordDao extends BaseDao {
    public final Converters converters = new Converters();
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final MemoryDeletionAdapter deleteAdapter;

    public MemoryRecordDao(CoyoMemoryDatabase coyoMemoryDatabase) {
        this.database = coyoMemoryDatabase;
        this.insertAdapter = new InsertionAdapter(this, coyoMemoryDatabase, 8);
        new MemoryDeletionAdapter(this, coyoMemoryDatabase, 0);
        this.deleteAdapter = new MemoryDeletionAdapter(this, coyoMemoryDatabase, 1);
    }

    /**
     * assertNotSuspendingTransaction() comes before beginTransaction(). An insert that throws skips setTransactionSuccessful(), and endTransaction() still runs.
     */
    @Override
    public final long insert(Object obj) {
        CommentCounts commentCounts = (CommentCounts) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(commentCounts);
            databaseHandle.setTransactionSuccessful();
            return rowId;
        } finally {
            databaseHandle.endTransaction();
        }
    }

    @Override
    public final List insertAll(List list) {
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            List rowIds = this.insertAdapter.insertAndReturnIdsList(list);
            databaseHandle.setTransactionSuccessful();
            return rowIds;
        } finally {
            databaseHandle.endTransaction();
        }
    }

    @Override
    public final void update(Object obj) {
        CommentCounts commentCounts = (CommentCounts) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            this.deleteAdapter.handle(commentCounts);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * One beginTransaction()/endTransaction() pair covers the whole list, so setTransactionSuccessful() needs every entry to go through handleMultiple without
     * throwing.
     */
    @Override
    public final void updateAll(ArrayList arrayList) {
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(arrayList);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * Skips assertNotSuspendingTransaction() and wraps the inherited upsertAll in beginTransaction()/setTransactionSuccessful()/endTransaction(), so its work shares a single setTransactionSuccessful().
     */
    @Override
    public final void upsertAll(List list) {
        RoomDatabase databaseHandle = this.database;
        databaseHandle.beginTransaction();
        try {
            super.upsertAll(list);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }
}
