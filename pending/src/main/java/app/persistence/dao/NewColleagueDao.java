package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;

import database.DatabaseHandle;
import entity.NewColleague;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write runs its adapter call inside one transaction. If the adapter throws,
 * setTransactionSuccessful is skipped and endTransaction still runs.
 */
public final class NewColleagueDao extends com.bumptech.glide.d_2 {
    public final DatabaseHandle database;
    public final ChannelInsertAdapter insertAdapter;
    public final NewColleagueUpdateAdapter updateAdapter;
    public final NewColleagueClearAdapter clearAdapter;
    public final NewColleagueClearAdapter clearAllAdapter;

    public NewColleagueDao(CoyoMemoryDatabase database) {
        this.database = database;
        insertAdapter = new ChannelInsertAdapter(this, database, 7);
        new NewColleagueUpdateAdapter(database, 0);
        updateAdapter = new NewColleagueUpdateAdapter(database, 1);
        clearAdapter = new NewColleagueClearAdapter(database, 0);
        clearAllAdapter = new NewColleagueClearAdapter(database, 1);
    }

    @Override
    public final long L(Object entity) {
        NewColleague newColleague = (NewColleague) entity;
        DatabaseHandle connection = database;
        long rowId;

        // This checks the thread before the transaction opens, so a call on the main thread fails
        // without starting one.
        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            // Returns the row id that the insert adapter reports for this entity.
            rowId = insertAdapter.insertAndReturnId(newColleague);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }

        return rowId;
    }

    @Override
    public final List M(List entities) {
        DatabaseHandle connection = database;
        List rowIds;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            // The whole list is inserted in one transaction, so one failing entity leaves the
            // transaction unmarked for every insert in the batch.
            rowIds = insertAdapter.insertAndReturnIds(entities);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }

        return rowIds;
    }

    @Override
    public final void W(Object entity) {
        NewColleague newColleague = (NewColleague) entity;
        DatabaseHandle connection = database;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            updateAdapter.update(newColleague);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }

    @Override
    public final void X(ArrayList entities) {
        DatabaseHandle connection = database;

        connection.assertNotMainThread();
        connection.beginTransaction();

        try {
            // All updates share one transaction, just as the batch insert does.
            updateAdapter.updateAll(entities);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }

    /**
     * The inherited a0 runs inside this dao's transaction, so all of its steps commit or fail
     * together. Unlike the other writes, this one does not assert the thread.
     */
    @Override
    public final void a0(List entities) {
        DatabaseHandle connection = database;

        connection.beginTransaction();

        try {
            super.a0(entities);

            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }
}
