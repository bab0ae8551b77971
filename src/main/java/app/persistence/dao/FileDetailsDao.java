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

    /** Stores [likes] as the like state of the file [id]; the number of rows changed. */
    public int updateLikeCount(String id, com.quaranix.messenger.android.io.model.receive.LikeCountResponse likes) {
        database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = database.getOpenHelper().getWritableDatabase()
                .compileStatement("UPDATE file_details SET likeCountResponse = ? WHERE id = ?");
        String json = converters.fromLikeCountResponse(likes);
        if (json == null) statement.bindNull(1); else statement.bindString(1, json);
        statement.bindString(2, id);
        return statement.executeUpdateDelete();
    }
}
