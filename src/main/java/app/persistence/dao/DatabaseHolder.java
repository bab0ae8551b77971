package app.persistence.dao;

import androidx.room.RoomDatabase;

import app.prefs.shared.Converters;

/** The apps DAO: the database its app queries run on and the converters their rows need. */
public final class DatabaseHolder {
    public final RoomDatabase database;
    public final Converters converters = new Converters();

    public DatabaseHolder(RoomDatabase database) {
        this.database = database;
    }
}
