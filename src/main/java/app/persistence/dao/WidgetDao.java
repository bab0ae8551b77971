package app.persistence.dao;


import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;


/**
 * Widget writes on the memory database, each in its own transaction: inserts replace a row with
 * the same id, updates rewrite it.
 */
public final class WidgetDao extends EntityDao {
    public final Converters converters = new Converters();
    public final WidgetWriter deleteAdapter;

    public WidgetDao(CoyoMemoryDatabase database) {
        super(database, 3, dao -> new WidgetWriter((WidgetDao) dao, database, 1));
        this.deleteAdapter = new WidgetWriter(this, database, 0);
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
