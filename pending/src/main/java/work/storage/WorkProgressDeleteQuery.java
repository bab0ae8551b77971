package work.storage;

import database.DatabaseHandle;

import sql.StatementCache;

public final class WorkProgressDeleteQuery extends StatementCache {
	public final int mode;

	public WorkProgressDeleteQuery(DatabaseHandle owner, int mode) {
		super(owner);

        this.mode = mode;
    }

    @Override
    public final String createQuery() {
    	// Mode 0 deletes one work spec's progress. Any other mode clears the table and binds
    	// nothing.
    	switch (mode) {
    	case 0:
	    	return "DELETE from WorkProgress where work_spec_id=?";
    	default:
    		return "DELETE FROM WorkProgress";
    	}
    }
}
