package dao;

import androidx.room.RoomDatabase;

/** Data access for the widgets of pages; the object graph hands it out from its database. */
public final class PageWidgetDao {
    public final RoomDatabase database;

    public PageWidgetDao(RoomDatabase database) {
        this.database = database;
    }
}
