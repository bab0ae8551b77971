/*
 * Writes Channel3 rows through Room, wrapping each insert, update and upsert in a transaction of
 * its own. Inserts go through an InsertionAdapter built with kind 6 and return row ids. Updates go
 * through the PluginDeleteOrUpdateAdapter built with kind 1, and upsert hands off to BaseDao
 * inside the transaction.
 */
package app.persistence.dao;

import app.prefs.shared.Converters;
import app.timeline.tracking.Channel3;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import androidx.room.RoomDatabase;
import work.storage.InsertionAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for Channel3 entities. The write methods use the same bracket as MessageDao: db.setTransactionSuccessful()
 * only after a normal return, and db.endTransaction() always.
 */
public final class ChannelDao2 extends BaseDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final PluginDeleteOrUpdateAdapter deleteAdapter;
    public final Converters converters;

    public ChannelDao2(CoyoMemoryDatabase db) {
        this.converters = new Converters();
        this.database = db;
        this.insertAdapter = new InsertionAdapter(this, db, 6);
        new PluginDeleteOrUpdateAdapter(this, db, 0);
        this.deleteAdapter = new PluginDeleteOrUpdateAdapter(this, db, 1);
    }

    @Override
    public final long insert(Object entity) {
        // The cast runs before beginTransaction, so an argument that is not a Channel3 throws
        // ClassCastException without opening a transaction.
        Channel3 channel = (Channel3) entity;
        RoomDatabase db = this.database;
        // Throws when the current thread belongs to a suspending Room transaction, which keeps
        // this blocking write out of coroutine transactions.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(channel);
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final List insertAll(List entities) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Every entity in the list shares one transaction, so if the adapter throws partway
            // through, endTransaction runs without success and none of the rows are kept.
            List rowIds = this.insertAdapter.insertAndReturnIdsList(entities);
            db.setTransactionSuccessful();
            return rowIds;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void update(Object arg) {
        Channel3 channel = (Channel3) arg;
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Updates go through the adapter built with kind 1, not the one built with kind 0.
            this.deleteAdapter.handle(channel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList entities) {
        RoomDatabase db = this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(entities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final Object upsert(Object arg) {
        Channel3 channel = (Channel3) arg;
        RoomDatabase db = this.database;
        // Unlike the other writes, this one runs no assertNotSuspendingTransaction check before
        // beginning.
        db.beginTransaction();
        try {
            super.upsert(channel);
            db.setTransactionSuccessful();
            // Returns the argument object itself, not a row read back from the database.
            return channel;
        } finally {
            db.endTransaction();
        }
    }
}
