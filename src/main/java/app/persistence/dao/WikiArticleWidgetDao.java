package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget;
import app.prefs.shared.Converters;
import androidx.room.RoomDatabase;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * WikiArticleWidget writes on the memory database. Each operation runs between beginTransaction() and endTransaction(), and
 * setTransactionSuccessful() is reached only after the wrapped call returns normally.
 */
public final class WikiArticleWidgetDao extends BaseDao {
    public final Converters converters = new Converters();
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final WikiDeletionAdapter deleteAdapter;

    public WikiArticleWidgetDao(CoyoMemoryDatabase coyoMemoryDatabase) {
        this.database = coyoMemoryDatabase;
        this.insertAdapter = new InsertionAdapter(this, coyoMemoryDatabase, 16);
        new WikiDeletionAdapter(this, coyoMemoryDatabase, 0);
        this.deleteAdapter = new WikiDeletionAdapter(this, coyoMemoryDatabase, 1);
    }

    /**
     * assertNotSuspendingTransaction() comes before beginTransaction(). If insertAndReturnId throws, setTransactionSuccessful() is skipped and endTransaction() still runs in the finally.
     */
    @Override
    public final long insert(Object obj) {
        WikiArticleWidget wikiArticleWidget = (WikiArticleWidget) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(wikiArticleWidget);
            databaseHandle.setTransactionSuccessful();
            return rowId;
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * The list from insertAndReturnIdsList is returned only after setTransactionSuccessful(); a failure inside insertAndReturnIdsList skips setTransactionSuccessful().
     */
    @Override
    public final List insertAll(List list) {
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            List rowIds = this.insertAdapter.insertAndReturnIdsList(list);
            databaseHandle.setTransactionSuccessful();
            return rowIds;
        } finally {
            databaseHandle.endTransaction();
        }
    }

    @Override
    public final void update(Object obj) {
        WikiArticleWidget wikiArticleWidget = (WikiArticleWidget) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            this.deleteAdapter.handle(wikiArticleWidget);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * One beginTransaction()/endTransaction() pair covers the whole list, so a throw on any entry skips setTransactionSuccessful() for all of them.
     */
    @Override
    public final void updateAll(ArrayList arrayList) {
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(arrayList);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * Returns the argument itself, whatever super.upsert returns. The call is wrapped in beginTransaction()/setTransactionSuccessful()/endTransaction()
     * without the assertNotSuspendingTransaction() step the other writes use.
     */
    @Override
    public final Object upsert(Object obj) {
        WikiArticleWidget wikiArticleWidget = (WikiArticleWidget) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.beginTransaction();
        try {
            super.upsert(wikiArticleWidget);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
        return wikiArticleWidget;
    }

    /**
     * Skips assertNotSuspendingTransaction() and wraps the inherited upsertAll in beginTransaction()/setTransactionSuccessful()/endTransaction(), so everything super.upsertAll does shares a
     * single setTransactionSuccessful().
     */
    @Override
    public final void upsertAll(List list) {
        RoomDatabase databaseHandle = this.database;
        databaseHandle.beginTransaction();
        try {
            super.upsertAll(list);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }
}
