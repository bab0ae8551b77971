package app.persistence.dao;

import androidx.room.RoomDatabase;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget writes on the memory database, each in its own transaction: inserts replace a row with
 * the same id, updates rewrite it.
 */
public final class WidgetDao extends BaseDao {
    public final Converters converters = new Converters();
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final WidgetWriter deleteAdapter;
    public final WidgetWriter updateAdapter;

    public WidgetDao(CoyoMemoryDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 3);
        this.deleteAdapter = new WidgetWriter(this, database, 0);
        this.updateAdapter = new WidgetWriter(this, database, 1);
    }

    @Override
    public final long insert(Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final List insertAll(List entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            List rowIds = insertAdapter.insertAndReturnIdsList(entities);
            database.setTransactionSuccessful();
            return rowIds;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void update(Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void updateAll(ArrayList entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void delete(Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
