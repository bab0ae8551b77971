package app.persistence.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.prefs.shared.Converters;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the contact table, with CommunityFile entities. Each write runs in its own
 * transaction.
 */
public final class ContactDao extends BaseDao {
    public final RoomDatabase database;
    public final Converters converter = new Converters();
    public final InsertionAdapter insertAdapter;
    public final ContactUpdateAdapter updateAdapter;

    public ContactDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 30);
        this.updateAdapter = new ContactUpdateAdapter(database);
    }

    @Override
    public final long insert(Object entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final List insertAll(List entities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            List ids = insertAdapter.insertAndReturnIdsList(entities);
            database.setTransactionSuccessful();
            return ids;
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

    /** The contact with this id, or null, again after every change of the contact table. */
    public final LiveData observeContact(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ? LIMIT 1", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        return database.getInvalidationTracker().createLiveData(new String[]{"contact"}, false, new ContactLoadTask(this, query, 0));
    }
}
