package dao;

import androidx.room.RoomDatabase;

/** Data access for the users; the object graph hands it out from its database. */
public final class UserDao {
    public final RoomDatabase database;

    public UserDao(RoomDatabase database) {
        this.database = database;
    }
}
