package dao;

import androidx.room.RoomDatabase;

/** Data access for the items of widgets; the object graph hands it out from its database. */
public final class WidgetItemDao {
    public final RoomDatabase database;

    public WidgetItemDao(RoomDatabase database) {
        this.database = database;
    }
}
