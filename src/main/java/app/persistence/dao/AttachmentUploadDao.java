package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/** The attachment_upload table: which upload of a channel became which attachment. */
public final class AttachmentUploadDao {
    public final RoomDatabase database;
    /** Removes the rows of the attachment bound at 1. */
    public final SharedSQLiteStatement attachmentUploadStatement;

    public AttachmentUploadDao(RoomDatabase database) {
        this.database = database;
        this.attachmentUploadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM attachment_upload WHERE attachmentId = ?";
            }
        };
    }
}
