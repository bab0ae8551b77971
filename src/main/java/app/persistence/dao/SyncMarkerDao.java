package app.persistence.dao;

import androidx.room.RoomDatabase;

/** Data access for the sync markers; the object graph hands it out from its database. */
public final class SyncMarkerDao {
    public final RoomDatabase database;

    public SyncMarkerDao(RoomDatabase database) {
        this.database = database;
    }
}
