package dao;

import androidx.room.RoomDatabase;

/** Data access for the filter items of lists; the object graph hands it out from its database. */
public final class SimpleFilterItemDao {
    public final RoomDatabase database;

    public SimpleFilterItemDao(RoomDatabase database) {
        this.database = database;
    }
}
