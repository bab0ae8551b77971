/*
 * Supplies one of three reusable SQL statements against the message table, chosen by the variant
 * given at construction.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;

public final class MessageDeleteQuery extends androidx.room.SharedSQLiteStatement {

    public final int variant;

    public MessageDeleteQuery(RoomDatabase __db, int variant) {
        super(__db);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "DELETE FROM message WHERE id = ?";
            case 1:
                return "DELETE FROM message WHERE channelId = ?";
            default:
                // Any variant other than 0 or 1 soft-deletes: it clears the text and sets deleted
                // to 1, and its two parameters let a row match by serverId or by id.
                return "UPDATE message SET hasAttachments=0, message='', deleted=1 WHERE serverId = ? OR id =?";
        }
    }
}
