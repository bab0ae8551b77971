package dao;

import androidx.room.RoomDatabase;

/** Data access for the likes of files; the object graph hands it out from its database. */
public final class FileLikeableDao {
    public final RoomDatabase database;

    public FileLikeableDao(RoomDatabase database) {
        this.database = database;
    }
}
