package app.persistence.dao;

import androidx.room.RoomDatabase;

import app.prefs.shared.Converters;

/** The community DAO: the database its community queries run on and the converters their rows need. */
public final class CommunityQueryContext {
    public final RoomDatabase database;
    public final Converters converters = new Converters();

    public CommunityQueryContext(RoomDatabase database) {
        this.database = database;
    }
}
