package dao;

import androidx.room.RoomDatabase;

/** Data access for the channels of the memory database; the object graph hands it out from its database. */
public final class MemoryChannelDao {
    public final RoomDatabase database;

    public MemoryChannelDao(RoomDatabase database) {
        this.database = database;
    }
}
