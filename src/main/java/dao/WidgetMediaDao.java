package dao;

import androidx.room.RoomDatabase;

/** Data access for the media of widgets; the object graph hands it out from its database. */
public final class WidgetMediaDao {
    public final RoomDatabase database;

    public WidgetMediaDao(RoomDatabase database) {
        this.database = database;
    }
}
