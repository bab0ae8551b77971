package dao;

import androidx.room.RoomDatabase;

/** Data access for the polls of widgets; the object graph hands it out from its database. */
public final class WidgetPollDao {
    public final RoomDatabase database;

    public WidgetPollDao(RoomDatabase database) {
        this.database = database;
    }
}
