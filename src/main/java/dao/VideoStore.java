package dao;

import androidx.room.RoomDatabase;

/** Data access for the videos; the object graph hands it out from its database. */
public final class VideoStore {
    public final RoomDatabase database;

    public VideoStore(RoomDatabase database) {
        this.database = database;
    }
}
