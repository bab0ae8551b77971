package dao;

import androidx.room.RoomDatabase;

/** Data access for the channels held while the app runs; the object graph hands it out from its database. */
public final class ChannelStore {
    public final RoomDatabase database;

    public ChannelStore(RoomDatabase database) {
        this.database = database;
    }

    /** Drops every channel row held in memory (an account switch). */
    public void clearAll() {
        database.clearAllTables();
    }
}
