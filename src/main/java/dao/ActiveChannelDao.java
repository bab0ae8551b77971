package dao;

import androidx.room.RoomDatabase;

/** Data access for the channel on screen; the object graph hands it to the contact syncers. */
public final class ActiveChannelDao {
    public final RoomDatabase database;

    public ActiveChannelDao(RoomDatabase database) {
        this.database = database;
    }
}
