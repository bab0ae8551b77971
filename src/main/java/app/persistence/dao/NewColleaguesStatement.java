/*
 * Supplies the SQL for a Room shared statement, chosen by variant: 0 marks every newColleagues row
 * as seen, 1 deletes them all, and 2 or any other value deletes the row with a given id.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NewColleaguesStatement extends SharedSQLiteStatement {
    public final int variant;

    public NewColleaguesStatement(RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "UPDATE newColleagues SET userHasSeen = 1";
            case 1:
                return "DELETE FROM newColleagues";
            default:
                return "DELETE FROM newColleagues WHERE id = ?";
        }
    }
}
