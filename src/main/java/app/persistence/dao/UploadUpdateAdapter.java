package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import app.timeline.tracking.AttachmentUpload;

import static work.storage.InsertionAdapter.bindBoolean;
import static work.storage.InsertionAdapter.bindLong;
import static work.storage.InsertionAdapter.bindString;

/**
 * Rewrites every column of the file_upload row with the entity's id.
 */
public final class UploadUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public UploadUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `file_upload` SET `id` = ?,`serverUid` = ?,`localUri` = ?,`filename` = ?,`contentType` = ?,`length` = ?,`created` = ?,`uploaded` = ?,`uploadState` = ?,`sendOriginalFile` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        AttachmentUpload entity = (AttachmentUpload) value;
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.serverUid);
        bindString(statement, 3, entity.localUri);
        bindString(statement, 4, entity.filename);
        bindString(statement, 5, entity.contentType);
        bindLong(statement, 6, entity.length);
        statement.bindLong(7, entity.created);
        bindLong(statement, 8, entity.uploaded);
        bindString(statement, 9, Converters.fromUploadState(entity.uploadState));
        statement.bindLong(10, entity.sendOriginalFile ? 1L : 0L);
        bindString(statement, 11, entity.id);
    }
}
