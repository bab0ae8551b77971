package app.persistence.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.prefs.shared.Converters;

/**
 * Data access for the contact table, with CommunityFile entities. Writes come from EntityDao.
 */
public final class ContactDao extends EntityDao {
    public final Converters converter = new Converters();

    public ContactDao(RoomDatabase database) {
        super(database, 30, new ContactUpdateAdapter(database));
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
