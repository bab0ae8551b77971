package dao;

import androidx.room.RoomDatabase;

/** Data access for the files of widgets; the object graph hands it out from its database. */
public final class WidgetFileDao {
    public final RoomDatabase database;

    public WidgetFileDao(RoomDatabase database) {
        this.database = database;
    }
}
