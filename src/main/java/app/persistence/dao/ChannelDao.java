package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import app.prefs.shared.Converters;
import app.timeline.tracking.Channel2;
import app.timeline.tracking.UploadProgress;
import io.reactivex.Flowable;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the channel table, with Channel2 entities. Every write is wrapped in its own
 * transaction that is ended in finally.
 */
public final class ChannelDao extends BaseDao {

    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final ChannelDeleteAdapter deleteAdapter;
    public final ChannelWriteAdapter updateAdapter;
    public final ChannelWriteAdapter upsertAdapter;
    public final Converters converter;
    public final InsertionAdapter unreadCountAdapter;
    public final ChannelWriteAdapter deleteChannelStatement;


    public ChannelDao(RoomDatabase database) {
        // Each dao gets its own Converters instance, which getConverter exposes.
        converter = new Converters();
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 14);
        new ChannelDeleteAdapter(this, database, 0);
        this.deleteAdapter = new ChannelDeleteAdapter(this, database, 1);
        this.updateAdapter = new ChannelWriteAdapter(database, 0);
        this.upsertAdapter = new ChannelWriteAdapter(database, 1);
        this.deleteChannelStatement = new ChannelWriteAdapter(database, 2);
        this.unreadCountAdapter = new InsertionAdapter(this, database, 12);
    }

    // Static accessor for the converter of the given dao.
    public static Converters getConverter(ChannelDao dao) {
        return dao.converter;
    }

    @Override
    public final long insert(Object permission) {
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
    public final List insertAll(List entities) {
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
    public final void update(Object entity) {
        Channel2 channel2 = (Channel2) entity;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(channel2);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is handled inside a single transaction.
            this.deleteAdapter.handleMultiple(entities);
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
    public final Object upsert(Object obj) {
        Channel2 channel = (Channel2) obj;
        this.database.beginTransaction();
        try {
            super.upsert(channel);
            this.database.setTransactionSuccessful();
            return channel;
        } finally {
            this.database.endTransaction();
        }
    }

    public final Flowable<Channel2> observeChannel(String channelId) {
        // LIMIT 1 keeps the observation to at most one row. A null id binds NULL and matches no
        // row.
        RoomSQLiteQuery ownedData = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE id = ? LIMIT 1", 1);
        if (channelId == null) ownedData.bindNull(1);
        else ownedData.bindString(1, channelId);
        // ownedData is handed to the callable and is not released here.
        return RxRoom.createFlowable(database, new String[]{"channel", "channel_contact"}, new ChannelCallable(this, ownedData, 3));
    }

    /** Binds a channel's last message id (1), its time (2) and the channel id (3). */
    public final ChannelWriteAdapter getUpdateLastMessageStatement() {
        return updateAdapter;
    }

    /** Replaces a channel's unread count for the contact the row names. */
    public final void updateUnreadCount(UploadProgress unreadCount) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.unreadCountAdapter.insert(unreadCount);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
