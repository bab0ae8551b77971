package dao;

import androidx.room.RoomDatabase;

/** Data access for the widgets of communities; the object graph hands it out from its database. */
public final class CommunityWidgetDao {
    public final RoomDatabase database;

    public CommunityWidgetDao(RoomDatabase database) {
        this.database = database;
    }
}
