package app.persistence.dao;

import androidx.room.RoomDatabase;

import app.prefs.shared.Converters;

/**
 * Data access for the file_upload table, with AttachmentUpload entities; UploadListQueryTask
 * reads it.
 */
public final class UploadRepository extends EntityDao {
    public final Converters converters = new Converters();

    public UploadRepository(RoomDatabase database) {
        super(database, 31, new UploadUpdateAdapter(database));
    }

    /** The database the table lives in. */
    public final RoomDatabase getDb() {
        return database;
    }
}
