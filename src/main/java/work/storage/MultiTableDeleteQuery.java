/*
 * Room shared statement whose SQL is chosen by mode. Modes 0 to 8 each select their own statement,
 * and any other value, including negatives, gives the widget delete. Most statements take one
 * bound parameter.
 */
package work.storage;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class MultiTableDeleteQuery extends SharedSQLiteStatement {
	public final int mode;
    public final Object argument;

    public MultiTableDeleteQuery(Object argument, RoomDatabase owner, int mode) {
		super(owner);

		this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final String createQuery() {
    	switch (mode) {
    	case 0:
	        return "DELETE FROM worktag WHERE work_spec_id=?";
    	case 1:
	        // Uses SQLite's date function to remove only rows already sent whose send date is more
	        // than 14 days before today.
	        return "DELETE FROM analytics_data WHERE sentToServer = 1 AND sentToServerDate < date('now','-14 day')";
    	case 2:
	        return "DELETE FROM attachment_download WHERE downloadId = ?";
    	case 3:
	        return "DELETE FROM channel_contact WHERE channelId= ?";
    	case 4:
	        return "DELETE FROM channel_pin WHERE channelId = ?";
    	case 5:
	        // The only UPDATE here: the link is parameter 1 and the id parameter 2.
	        return "UPDATE attachment SET webViewLink = ? WHERE id = ?";
    	case 6:
	        return "DELETE FROM likesEntity WHERE targetId = ? AND targetType = ? ";
    	case 7:
	        // Takes no parameters and empties the whole table.
	        return "DELETE FROM messages_syncmarker";
    	case 8:
	        return "DELETE FROM unread_message_count WHERE channelId = ?";
    	default:
	        return "DELETE FROM widget WHERE parentId = ?";
    	}
    }
}
