package dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The message_upload table: the files a message sends, by the attachment they became, with the
 * web view link of an external file.
 */
public final class MessageUploadDao_Impl {
    public final RoomDatabase database;
    /** Removes the rows of the attachment bound at 1. */
    public final SharedSQLiteStatement messageUploadStatement;
    private final SharedSQLiteStatement linkStatement;

    public MessageUploadDao_Impl(RoomDatabase database) {
        this.database = database;
        this.messageUploadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM message_upload WHERE attachmentId = ?";
            }
        };
        this.linkStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE message_upload SET webViewLink = ? WHERE attachmentId = ?";
            }
        };
    }

    /** Stores the web view link on the attachment's rows; returns how many changed. */
    public int linkMessageUpload(String webViewLink, String attachmentId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = linkStatement.acquire();
        if (webViewLink == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, webViewLink);
        }
        if (attachmentId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, attachmentId);
        }
        try {
            database.beginTransaction();
            try {
                int rows = statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return rows;
            } finally {
                database.endTransaction();
            }
        } finally {
            linkStatement.release(statement);
        }
    }
}
