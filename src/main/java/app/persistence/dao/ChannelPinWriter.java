/*
 * Builds and binds the two statements Room uses to delete or update channel_pin rows by channelId,
 * with kind choosing between them. Kind 0 deletes; any other kind rewrites channelId and pinned
 * for the row whose channelId matches. bind casts to ChannelPin and hands off to bindChannelPin,
 * which switches on kind again to fill the placeholders its statement has.
 */
package app.persistence.dao;

import app.timeline.tracking.ChannelPin;

public final class ChannelPinWriter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public final int kind;

    public ChannelPinWriter(androidx.room.RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `channel_pin` WHERE `channelId` = ?";
            default:
                // If a constraint fails, UPDATE OR ABORT stops this statement and undoes its
                // changes, while earlier statements in the transaction stay in place.
                return "UPDATE OR ABORT `channel_pin` SET `channelId` = ?,`pinned` = ? WHERE `channelId` = ?";
        }
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                bindChannelPin(statement, (ChannelPin) entity);
                return;
            default:
                bindChannelPin(statement, (ChannelPin) entity);
                return;
        }
    }

    public final void bindChannelPin(androidx.sqlite.db.SupportSQLiteStatement statement, ChannelPin channelPin) {
        switch (this.kind) {
            case 0: {
                String channelId = channelPin.channelId;
                // A null channelId binds NULL, and `channelId` = NULL matches no row, so nothing
                // is deleted.
                if (channelId == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, channelId);
                    return;
                }
            }
            default: {
                // Placeholder 1 sets channelId to the same value placeholder 3 matches on, so the
                // row's key never changes.
                String channelId = channelPin.channelId;
                if (channelId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, channelId);
                }
                statement.bindLong(2, channelPin.pinned);
                String whereChannelId = channelPin.channelId;
                if (whereChannelId == null) {
                    statement.bindNull(3);
                    return;
                } else {
                    statement.bindString(3, whereChannelId);
                    return;
                }
            }
        }
    }
}
