package dao;

import androidx.room.RoomDatabase;

/** Data access for the links of widgets; the object graph hands it out from its database. */
public final class WidgetLinkDao {
    public final RoomDatabase database;

    public WidgetLinkDao(RoomDatabase database) {
        this.database = database;
    }
}
