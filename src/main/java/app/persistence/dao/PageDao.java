package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.prefs.shared.Converters;
import work.storage.InsertionAdapter;

import java.util.List;

/**
 * Page writes on the memory database: inserts replace a row with the same id; the statement
 * deletes the pages stored for one list (localType, bound by constant name).
 */
public final class PageDao {
    public final RoomDatabase database;
    public final Converters converters = new Converters();
    public final InsertionAdapter insertAdapter;
    public final SharedSQLiteStatement deleteByLocalTypeStatement;

    public PageDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 4);
        this.deleteByLocalTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM page WHERE localType = ?";
            }
        };
    }

    public final List insertAll(List pages) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            List rowIds = insertAdapter.insertAndReturnIdsList(pages);
            database.setTransactionSuccessful();
            return rowIds;
        } finally {
            database.endTransaction();
        }
    }
}
