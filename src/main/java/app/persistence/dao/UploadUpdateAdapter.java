/*
 * Rewrites an AttachmentUpload's file_upload row through Room's update adapter, matched by the
 * entity's id, which is also set back to itself. UPDATE OR ABORT stops only the failing statement
 * on a constraint error.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.AttachmentUpload;

import work.storage.InsertionAdapter;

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
        InsertionAdapter.bindUpload(statement, entity);
        // The WHERE id is the 11th placeholder, after the 10 SET placeholders left to bindUpload.
        bindString(statement, 11, entity.id);
    }
}
