package dao;

import androidx.room.RoomDatabase;

/** Data access for the latest files; the object graph hands it out from its database. */
public final class LatestFilesDao {
    public final RoomDatabase database;

    public LatestFilesDao(RoomDatabase database) {
        this.database = database;
    }
}
