package app.persistence.dao;

import androidx.room.RoomDatabase;

import app.prefs.shared.Converters;

/**
 * Data access for stored file details: the database its queries run on and the converters that
 * read their JSON columns.
 */
public final class FileDetailsDao {
    public final RoomDatabase database;
    public final Converters converters = new Converters();

    public FileDetailsDao(RoomDatabase database) {
        this.database = database;
    }
}
