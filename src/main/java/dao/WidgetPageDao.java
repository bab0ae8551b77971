package dao;

import androidx.room.RoomDatabase;

/** Data access for the pages of widgets; the object graph hands it out from its database. */
public final class WidgetPageDao {
    public final RoomDatabase database;

    public WidgetPageDao(RoomDatabase database) {
        this.database = database;
    }
}
