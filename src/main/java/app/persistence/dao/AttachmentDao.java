/*
 * Stores and queries attachment rows through one RoomDatabase handle. Writes pass an entity or a
 * list to an adapter built in the constructor, and each write runs in its own transaction. Reads
 * acquire a RoomSQLiteQuery, bind its arguments and turn every cursor row into an Attachment
 * through read; rows repeats the same mapping for a cursor the caller supplies. byId and allLocals
 * release their query once the rows are copied, while channelAttachments keeps its bound query
 * inside LiveData and runs read again each time the attachment table is invalidated.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaranix.messenger.android.io.persistence.data.Attachment;

import app.prefs.shared.Converters;
import androidx.room.RoomDatabase;
import work.storage.InsertionAdapter;
import work.storage.MultiTableDeleteQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment writes on the shared handle. Each single or list operation runs between beginTransaction() and endTransaction(),
 * and setTransactionSuccessful() is reached only after the adapter call returns normally.
 */
public final class AttachmentDao extends BaseDao {
    public final Converters converters = new Converters();
    /**
     * Every method opens its statements, queries and transactions on this handle, and each adapter
     * built in the constructor receives the same handle.
     */
    public final RoomDatabase database;
    public final InsertionAdapter insertAdapter;
    public final EntityDeletionAdapter deleteAdapter;
    public final MultiTableDeleteQuery updateAdapter;
    /** Removes the attachment whose id is bound at 1 (an upload's stand-in row). */
    public final SharedSQLiteStatement attachmentStatement;

    public AttachmentDao(RoomDatabase databaseHandle) {
        this.database = databaseHandle;
        this.insertAdapter = new InsertionAdapter(this, databaseHandle, 23);
        new EntityDeletionAdapter(this, databaseHandle, 0);
        this.deleteAdapter = new EntityDeletionAdapter(this, databaseHandle, 1);
        this.updateAdapter = new MultiTableDeleteQuery(this, databaseHandle, 5);
        // SharedSQLiteStatement compiles the SQL from createQuery() on first use and hands back
        // the same compiled statement while it is free, so every acquire() has to be paired with
        // release().
        this.attachmentStatement = new SharedSQLiteStatement(databaseHandle) {
            @Override
            public String createQuery() {
                return "DELETE FROM attachment WHERE id = ?";
            }
        };
    }

    /**
     * assertNotSuspendingTransaction() runs before beginTransaction(). If the insert throws, setTransactionSuccessful() is skipped and endTransaction() still runs in the finally.
     */
    @Override
    public final long insert(Object obj) {
        // The cast runs before assertNotSuspendingTransaction(), so an argument that is not an
        // Attachment fails with ClassCastException before any transaction is opened.
        Attachment attachment = (Attachment) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(attachment);
            databaseHandle.setTransactionSuccessful();
            return rowId;
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * The list from insertAndReturnIdsList is returned only after setTransactionSuccessful(); a failure inside it skips setTransactionSuccessful().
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

    /**
     * Passes one Attachment to deleteAdapter.handle, the same adapter updateAll uses for lists,
     * inside its own transaction and returns nothing; if handle throws, the transaction is never
     * marked successful, so endTransaction() does not commit it.
     */
    @Override
    public final void update(Object obj) {
        Attachment attachment = (Attachment) obj;
        RoomDatabase databaseHandle = this.database;
        databaseHandle.assertNotSuspendingTransaction();
        databaseHandle.beginTransaction();
        try {
            this.deleteAdapter.handle(attachment);
            databaseHandle.setTransactionSuccessful();
        } finally {
            databaseHandle.endTransaction();
        }
    }

    /**
     * The whole list is handled under one beginTransaction()/endTransaction() pair, so setTransactionSuccessful() is reached only if handleMultiple returns
     * normally for every entry.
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
     * Unlike the other writes, this skips assertNotSuspendingTransaction(). It wraps the inherited upsertAll in beginTransaction()/setTransactionSuccessful()/endTransaction(), so
     * everything super.upsertAll does shares a single setTransactionSuccessful().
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

    /** Every attachment that has a local file. */
    public final List allLocals() {
        // The 0 is the number of bind arguments, because this SQL has no placeholder.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE localUri IS NOT NULL", 0);
        // The assertion runs before the cursor is opened, and the finally returns the query to
        // Room's pool even when read throws.
        database.assertNotSuspendingTransaction();
        try {
            return read(query);
        } finally {
            query.release();
        }
    }

    /** The attachment row [id], or null while there is none. */
    public final Attachment byId(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE id = ?", 1);
        query.bindString(1, id);
        database.assertNotSuspendingTransaction();
        try {
            List<Attachment> rows = read(query);
            // Only the first matching row is used; if several rows share the id, the others are
            // dropped.
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            query.release();
        }
    }

    /** The attachments of one channel, newest first, read again on each change of the table. */
    public final LiveData<List<Attachment>> channelAttachments(String channelId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE channelId = ? ORDER BY created DESC", 1);
        query.bindString(1, channelId);
        // The query is bound once and reused every time the lambda runs again, so it is not
        // released here; false means those reads are not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"attachment"}, false, () -> read(query));
    }

    private List<Attachment> read(RoomSQLiteQuery query) {
        // The cursor is opened outside the try, so when DBUtil.query throws there is no cursor to
        // close.
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            // getCount() presizes the list; an empty result gives an empty list, never null.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // id is read with getString and no isNull check, unlike the other columns.
                // storageAvailable is read twice: SQL NULL stays null, 0 becomes false, and any
                // other stored number, such as 1 or 7, becomes true. Column indices are looked up
                // by name again for every row.
                result.add(new Attachment(
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                        string(cursor, "serverId"), string(cursor, "channelId"), string(cursor, "name"),
                        string(cursor, "originalMimeType"), string(cursor, "contentType"), number(cursor, "length"),
                        number(cursor, "created"), number(cursor, "modified"), string(cursor, "downloadUrl"),
                        string(cursor, "localUri"), string(cursor, "fileId"), string(cursor, "storage"),
                        number(cursor, "storageAvailable") == null ? null : number(cursor, "storageAvailable") != 0L,
                        string(cursor, "webViewLink"), number(cursor, "width"), number(cursor, "height"),
                        string(cursor, "displayName"), number(cursor, "orientation")));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /** Forgets the local file of one attachment. */
    public final void clearLocalUri(String id) {
        database.assertNotSuspendingTransaction();
        // compileStatement builds a new statement on every call rather than taking one from a
        // shared cache, which is why this method closes the statement itself in the finally.
        SupportSQLiteStatement statement = database.compileStatement("UPDATE attachment SET localUri = NULL WHERE id = ?");
        // A null id is bound as SQL NULL; because id = NULL is never true in SQL, that call
        // changes no row but still opens and commits a transaction.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // close() comes from Closeable and may throw IOException; it runs after
            // endTransaction(), and the exception is ignored, so a failed close cannot replace an
            // exception already thrown by the update.
            try {
                statement.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Stores the web view link of an external file on the attachment (updateAdapter's statement). */
    public final void linkAttachment(String webViewLink, String id) {
        database.assertNotSuspendingTransaction();
        // Position 1 takes webViewLink and position 2 takes the id; both are Strings, so swapping
        // the two arguments at a call site still compiles and binds each value in the other's
        // place.
        SupportSQLiteStatement statement = updateAdapter.acquire();
        if (webViewLink == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, webViewLink);
        }
        if (id == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, id);
        }
        // The outer finally hands the statement back to updateAdapter even when
        // beginTransaction(), the update or endTransaction() throws, so a later acquire() can
        // reuse it.
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updateAdapter.release(statement);
        }
    }

    /**
     * Throws IllegalArgumentException when the cursor lacks the column; null comes back only for a
     * stored SQL NULL.
     */
    private static String string(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * getLong is reached only for non-NULL values, so a NULL length or width becomes null, not 0.
     */
    private static Long number(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /** The attachments of the rows [cursor] has left, in its order. */
    public final List<Attachment> rows(Cursor cursor) {
        // Reads from the cursor's current position to its end and leaves the cursor open, so the
        // caller must close it. The mapping copies read's, so any column change has to be made in
        // both methods.
        ArrayList<Attachment> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(new Attachment(
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                    string(cursor, "serverId"), string(cursor, "channelId"), string(cursor, "name"),
                    string(cursor, "originalMimeType"), string(cursor, "contentType"), number(cursor, "length"),
                    number(cursor, "created"), number(cursor, "modified"), string(cursor, "downloadUrl"),
                    string(cursor, "localUri"), string(cursor, "fileId"), string(cursor, "storage"),
                    number(cursor, "storageAvailable") == null ? null : number(cursor, "storageAvailable") != 0L,
                    string(cursor, "webViewLink"), number(cursor, "width"), number(cursor, "height"),
                    string(cursor, "displayName"), number(cursor, "orientation")));
        }
        return result;
    }
}
