/*
 * Holds a reusable delete statement for attachment_upload and turns the rows of a caller-supplied
 * join query into channel and upload pairs. The reader looks up every column by its aliased name,
 * so the query must prefix attachment_upload and file_upload columns that way; a missing column
 * throws. Nullable columns go through text and number, which map SQL NULL to null.
 */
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
        // A SharedSQLiteStatement is compiled once and handed out by acquire. Callers bind the
        // attachment id at 1, execute, and then release it.
        this.attachmentUploadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM attachment_upload WHERE attachmentId = ?";
            }
        };
    }

    /** An upload of a channel joined to its file: the file's columns are prefixed file_upload_. */
    public static final class PendingUpload {
        public final String channelId;
        public final app.timeline.tracking.AttachmentUpload fileUpload;

        public PendingUpload(String channelId, app.timeline.tracking.AttachmentUpload fileUpload) {
            this.channelId = channelId;
            this.fileUpload = fileUpload;
        }
    }

    /** Runs [query] (attachment_upload joined to file_upload, columns aliased by table) and reads its rows. */
    public java.util.List<PendingUpload> readPendingUploads(androidx.room.RoomSQLiteQuery query) {
        java.util.List<PendingUpload> rows = new java.util.ArrayList<>();
        // Try-with-resources closes the cursor even when building a row throws.
        try (android.database.Cursor c = database.query(query)) {
            while (c.moveToNext()) {
                // created and sendOriginalFile are read without a NULL check. Any nonzero
                // sendOriginalFile is true, and the upload state text is parsed by the converter.
                rows.add(new PendingUpload(text(c, "attachment_upload_channelId"), new app.timeline.tracking.AttachmentUpload(
                        text(c, "file_upload_id"), text(c, "file_upload_serverUid"), text(c, "file_upload_localUri"),
                        text(c, "file_upload_filename"), text(c, "file_upload_contentType"), number(c, "file_upload_length"),
                        c.getLong(c.getColumnIndexOrThrow("file_upload_created")), number(c, "file_upload_uploaded"),
                        app.prefs.shared.Converters.parseUploadState(text(c, "file_upload_uploadState")),
                        c.getInt(c.getColumnIndexOrThrow("file_upload_sendOriginalFile")) != 0)));
            }
        }
        // An empty result gives an empty list, never null.
        return rows;
    }

    private static String text(android.database.Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    private static Long number(android.database.Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getLong(i);
    }
}
