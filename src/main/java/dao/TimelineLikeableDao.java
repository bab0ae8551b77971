package dao;

import androidx.room.RoomDatabase;

/** Data access for the likes of timeline items; the object graph hands it out from its database. */
public final class TimelineLikeableDao {
    public final RoomDatabase database;

    public TimelineLikeableDao(RoomDatabase database) {
        this.database = database;
    }
}
