package dao;

import androidx.room.RoomDatabase;

/** Data access for the news feed; the object graph hands it out from its database. */
public final class NewsFeedDao {
    public final RoomDatabase database;

    public NewsFeedDao(RoomDatabase database) {
        this.database = database;
    }
}
