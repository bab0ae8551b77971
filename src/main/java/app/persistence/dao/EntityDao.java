/*
 * Base for DAOs whose inserts and updates go through one InsertionAdapter and one Room update
 * adapter. The subclass supplies an insert variant and the update adapter, and each of the four
 * write methods wraps a single adapter call in its own Room transaction.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The writes Room generates for a DAO with one insert and one update adapter: each runs in its
 * own transaction, which is marked successful only when the adapter returns normally.
 */
public abstract class EntityDao extends BaseDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    protected EntityDao(RoomDatabase database, int insertVariant, EntityDeletionOrUpdateAdapter updateAdapter) {
        // The adapter is already built here, so the DAO passed to the function is ignored.
        this(database, insertVariant, dao -> updateAdapter);
    }

    /** For an update adapter that holds the DAO (it reads the DAO's converters when it binds). */
    protected EntityDao(RoomDatabase database, int insertVariant, Function<EntityDao, EntityDeletionOrUpdateAdapter> updateAdapter) {
        // apply runs before a subclass's own field initializers, so an adapter built here must
        // keep the DAO and read its fields only later, when it binds.
        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, insertVariant);
        this.updateAdapter = updateAdapter.apply(this);
    }

    @Override
    public final long insert(Object entity) {
        // Room throws here inside a suspending transaction. The finally rolls back unless the
        // adapter call returned, and the same pattern repeats in the three methods below.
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
            // handle binds and runs the statement once. Its changed-row count is dropped, so an
            // entity with no stored row changes nothing and raises no error.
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
}
