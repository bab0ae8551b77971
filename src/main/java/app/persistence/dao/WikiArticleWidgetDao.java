package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget;
import app.prefs.shared.Converters;
import androidx.room.RoomDatabase;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * WikiArticleWidget writes on the memory database. Each operation runs between c() and m(), and
 * r() is reached only after the wrapped call returns normally.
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
     * b() comes before c(). If k throws, r() is skipped and m() still runs in the finally.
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
     * The list from l is returned only after r(); a failure inside l skips r().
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
     * One c()/m() pair covers the whole list, so a throw on any entry skips r() for all of them.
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
     * Returns the argument itself, whatever super.Z returns. The call is wrapped in c()/r()/m()
     * without the b() step the other writes use.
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
     * Skips b() and wraps the inherited a0 in c()/r()/m(), so everything super.a0 does shares a
     * single r().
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
