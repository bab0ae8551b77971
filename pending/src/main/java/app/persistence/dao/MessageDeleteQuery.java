package app.persistence.dao;

import f9.g0_2;

public final class MessageDeleteQuery extends n.d_2 {

    public final int variant;

    public MessageDeleteQuery(g0_2 __db, int variant) {
        super(__db);
        this.variant = variant;
    }

    @Override
    public final String d() {
        // Variant 0 deletes one message by id and 1 deletes every message of a channel. Any other
        // value keeps the row and marks it deleted.
        switch (variant) {
            case 0:
                return "DELETE FROM message WHERE id = ?";
            case 1:
                return "DELETE FROM message WHERE channelId = ?";
            default:
                return "UPDATE message SET hasAttachments=0, message='', deleted=1 WHERE serverId = ? OR id =?";
        }
    }
}
