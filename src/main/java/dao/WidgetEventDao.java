package dao;

import androidx.room.RoomDatabase;

/** Data access for the events of widgets; the object graph hands it out from its database. */
public final class WidgetEventDao {
    public final RoomDatabase database;

    public WidgetEventDao(RoomDatabase database) {
        this.database = database;
    }
}
