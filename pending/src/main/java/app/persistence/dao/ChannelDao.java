package app.persistence.dao;

import app.binding.delegates.QueryPool;
import app.prefs.shared.Converters;
import app.timeline.tracking.Channel2;
import app.util.flow.Flow;
import db.core.CancellationSignal2;
import db.core.DatabaseHandle;
import db.core.QueryObserver;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the channel table, with Channel2 entities. Every write is wrapped in its own
 * transaction that is ended in finally.
 */
public final class ChannelDao extends com.bumptech.glide.d_2 {

    public final DatabaseHandle database;
    public final InsertionAdapter insertAdapter;
    public final ChannelDeleteAdapter deleteAdapter;
    public final ChannelWriteAdapter updateAdapter;
    public final ChannelWriteAdapter upsertAdapter;
    public final Converters converter;


    public ChannelDao(DatabaseHandle database) {
        // Each dao gets its own Converters instance, which getConverter exposes.
        converter = new Converters();
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 14);
        new ChannelDeleteAdapter(this, database, 0);
        this.deleteAdapter = new ChannelDeleteAdapter(this, database, 1);
        this.updateAdapter = new ChannelWriteAdapter(database, 0);
        this.upsertAdapter = new ChannelWriteAdapter(database, 1);
        new ChannelWriteAdapter(database, 2);
    }

    // Static accessor for the converter of the given dao.
    public static Converters getConverter(ChannelDao dao) {
        return dao.converter;
    }

    @Override
    public final long L(Object permission) {
        // The parameter is cast to Channel2 whatever its name. Any other type throws
        // ClassCastException.
        Channel2 channel2 = (Channel2) permission;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id reported by the insertion adapter.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId((Object) channel2);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List M(List entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All entities in the list are inserted inside one transaction.
            List insertAndReturnIdsList = this.insertAdapter.insertAndReturnIdsList(entities);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void W(Object entity) {
        Channel2 channel2 = (Channel2) entity;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.deleteEntity((Object) channel2);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void X(ArrayList entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is handled inside a single transaction.
            this.deleteAdapter.deleteEntities(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * This skips assertNotSuspendingTransaction, unlike the other writes, and returns the object
     * it was given.
     */
    @Override
    public final Object Z(Object obj) {
        Channel2 channel = (Channel2) obj;
        this.database.beginTransaction();
        try {
            super.Z(channel);
            this.database.setTransactionSuccessful();
            return channel;
        } finally {
            this.database.endTransaction();
        }
    }

    public final Flow observeChannel(String channelId) {
        // LIMIT 1 keeps the observation to at most one row. A null id binds NULL and matches no
        // row.
        CancellationSignal2 ownedData = QueryPool.acquire(1, "SELECT * FROM channel WHERE id = ? LIMIT 1");
        if (channelId == null) ownedData.bindNull(1);
        else ownedData.bindString(1, channelId);
        // ownedData is handed to the callable and is not released here.
        return QueryObserver.observe(database, new String[]{"channel"}, new ChannelCallable(this, ownedData, 3));
    }
}
