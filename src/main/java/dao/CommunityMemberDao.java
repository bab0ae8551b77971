package dao;

import androidx.room.RoomDatabase;

/** Data access for the members of communities; the object graph hands it out from its database. */
public final class CommunityMemberDao {
    public final RoomDatabase database;

    public CommunityMemberDao(RoomDatabase database) {
        this.database = database;
    }
}
