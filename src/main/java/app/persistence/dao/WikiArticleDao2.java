package app.persistence.dao;

import androidx.room.RoomDatabase;

import app.prefs.shared.Converters;

/**
 * Data access for stored wiki articles: the database its queries run on and the converters that
 * read their JSON columns.
 */
public final class WikiArticleDao2 {
    public final RoomDatabase database;
    public final Converters converters = new Converters();

    public WikiArticleDao2(RoomDatabase database) {
        this.database = database;
    }
}
