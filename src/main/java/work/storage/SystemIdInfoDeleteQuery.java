/*
 * Room shared statement on SystemIdInfo: mode 0 deletes one generation of a work spec id, and any
 * other mode deletes every generation of that id.
 */
package work.storage;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class SystemIdInfoDeleteQuery extends SharedSQLiteStatement {
	public final int mode;

	public SystemIdInfoDeleteQuery(RoomDatabase owner, int mode) {
		super(owner);

        this.mode = mode;
    }

    @Override
    public final String createQuery() {
    	switch (mode) {
    	case 0:
	        return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";    		
    	default:
    		return "DELETE FROM SystemIdInfo where work_spec_id=?";
    	}
    }
}
