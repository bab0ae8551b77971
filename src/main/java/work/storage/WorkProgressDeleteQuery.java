/*
 * Room shared statement on WorkProgress: mode 0 deletes one work spec id's rows, and any other
 * mode empties the table.
 */
package work.storage;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDeleteQuery extends SharedSQLiteStatement {
	public final int mode;

	public WorkProgressDeleteQuery(RoomDatabase owner, int mode) {
		super(owner);

        this.mode = mode;
    }

    @Override
    public final String createQuery() {
    	switch (mode) {
    	case 0:
	    	return "DELETE from WorkProgress where work_spec_id=?";
    	default:
    		return "DELETE FROM WorkProgress";
    	}
    }
}
