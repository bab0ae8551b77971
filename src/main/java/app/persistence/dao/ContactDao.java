package app.persistence.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import app.timeline.tracking.CommunityFile;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the contact table, with CommunityFile entities. Writes come from EntityDao.
 */
public final class ContactDao extends EntityDao {
    public final Converters converter = new Converters();

    public ContactDao(RoomDatabase database) {
        super(database, 30, new ContactUpdateAdapter(database));
    }

    /** The contact with this id, or null, again after every change of the contact table. */
    @SuppressWarnings("unchecked")
    public final LiveData<CommunityFile> observeContact(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ? LIMIT 1", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        return database.getInvalidationTracker().createLiveData(new String[]{"contact"}, false, new ContactLoadTask(this, query, 0));
    }
    /** The contact with this id, or null, read once (kind 0 releases the query when the task is collected). */
    public final CommunityFile findById(String id) throws Exception {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE id = ? LIMIT 1", 1);
        query.bindString(1, id);
        return (CommunityFile) new ContactLoadTask(this, query, 0).call();
    }

    /** The stored contact whose profile slug is {@code slug} (the form a text's mentions name it in); null when none is stored. */
    public final CommunityFile findBySlug(String slug) throws Exception {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE slug = ? LIMIT 1", 1);
        query.bindString(1, slug);
        return (CommunityFile) new ContactLoadTask(this, query, 0).call();
    }

    /**
     * The contacts matching {@code where}, paged, ordered by {@code orderPrefix} (e.g.
     * "interactions DESC, ") and then by name; the pages load again after every change of the
     * contact table.
     */
    public final DataSource.Factory<Integer, CommunityFile> searchContacts(String where, String orderPrefix) {
        final SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT contact.* FROM contact JOIN contactSearch ON contactSearch.docid = contact.rowid WHERE " + where
                + " ORDER BY " + orderPrefix + "displayName COLLATE NOCASE ASC");
        return new DataSource.Factory<Integer, CommunityFile>() {
            @Override
            public LimitOffsetDataSource<CommunityFile> create() {
                return new LimitOffsetDataSource<CommunityFile>(database, query, false, true, "contact") {
                    @Override
                    protected List<CommunityFile> convertRows(Cursor cursor) {
                        return readContacts(cursor);
                    }
                };
            }
        };
    }

    private static final String[] COLUMNS = {"id", "updatedId", "firstName", "lastName", "displayName", "active",
            "follow", "email", "status", "company", "jobTitle", "department", "mobile", "phone", "location",
            "website", "languages", "homeTown", "skype", "xing", "linkedin", "twitter", "facebook", "office",
            "education", "interests", "projects", "expertise", "about", "displayNameInitials", "color", "avatar",
            "birthday", "externalWorkspaceMember", "slug", "interactions", "customProperties", "cover", "room",
            "haiiloPronouns", "hasMessagingPermission"};

    /** Every row of the cursor as a CommunityFile, in the column order of the entity. */
    private final InsertionAdapter insertIfAbsentAdapter = new InsertionAdapter(this, database, 41);
    private final SharedSQLiteStatement messagingPermissionStatement = new SharedSQLiteStatement(database) {
        @Override
        protected String createQuery() {
            return "UPDATE contact SET hasMessagingPermission = ? WHERE id = ?";
        }
    };

    /** Writes the contact unless one with its id is stored already (INSERT OR IGNORE). */
    public final void insertContact(CommunityFile contact) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertIfAbsentAdapter.insert(contact);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void updateMessagingPermission(String id, boolean hasMessagingPermission) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = messagingPermissionStatement.acquire();
        statement.bindLong(1, hasMessagingPermission ? 1L : 0L);
        statement.bindString(2, id);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            messagingPermissionStatement.release(statement);
        }
    }

    /** One more interaction with the contact {@code id}; the suggestions list the most-used contacts first. */
    public final void countInteraction(String id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = interactionStatement.acquire();
        statement.bindString(1, id);
        try {
            statement.executeUpdateDelete();
        } finally {
            interactionStatement.release(statement);
        }
    }

    private final SharedSQLiteStatement interactionStatement = new SharedSQLiteStatement(database) {
        @Override
        protected String createQuery() {
            return "UPDATE contact SET interactions = interactions + 1 WHERE id = ?";
        }
    };

    static List<CommunityFile> readContacts(Cursor cursor) {
        List<CommunityFile> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(readContact(cursor, ""));
        }
        return result;
    }

    /**
     * The contact of the cursor's current row, its columns named {@code prefix} + column (e.g.
     * "contact_firstName"); null when its id is NULL (a LEFT JOIN that matched no contact).
     */
    public static CommunityFile readContact(Cursor cursor, String prefix) {
        int[] c = new int[COLUMNS.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = CursorUtil.getColumnIndexOrThrow(cursor, prefix + COLUMNS[i]);
        }
        if (cursor.isNull(c[0])) return null;
        String[] s = new String[c.length];
        for (int i = 0; i < c.length; i++) {
            s[i] = cursor.isNull(c[i]) ? null : cursor.getString(c[i]);
        }
        return new CommunityFile(s[0], cursor.getLong(c[1]), s[2], s[3], s[4], cursor.getInt(c[5]) != 0,
                cursor.getInt(c[6]) != 0, s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14], s[15], s[16],
                s[17], s[18], s[19], s[20], s[21], s[22], s[23], s[24], s[25], s[26], s[27], s[28], s[29],
                s[30], s[31], s[32], cursor.getInt(c[33]) != 0, s[34], cursor.getLong(c[35]),
                Converters.parseMap(s[36]), s[37], s[38], s[39], cursor.getInt(c[40]) != 0);
    }

    /** As observeContact: the contact with this id, again after every change of the contact table. */
    public final LiveData<CommunityFile> getContactLiveData(String id) {
        return observeContact(id);
    }
}
