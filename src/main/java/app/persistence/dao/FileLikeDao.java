package app.persistence.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.prefs.shared.Converters;
import app.timeline.tracking.ItemFlags;

import java.util.ArrayList;

/**
 * Data access for stored timeline items: the database their queries run on, the converters of
 * their JSON columns, and the bulk loads of the rows kept for them.
 */
public final class FileLikeDao {
    public final RoomDatabase db;
    public final Converters converters = new Converters();

    public FileLikeDao(RoomDatabase db) {
        this.db = db;
    }

    /** No table holds rows related to an item yet: every item keeps the empty list it was given. */
    public void loadRelatedItems(ArrayMap<String, ArrayList<Object>> map) {
    }

    /** Puts each item's `permissions` row under its id; an id without a row keeps null. */
    public void loadItemFlags(ArrayMap<String, ItemFlags> map) {
        if (map.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("SELECT `id`,`edit`,`like`,`share`,`comment`,`delete`,`actAsSender`,`accessOriginalAuthor`,`sticky` FROM `permissions` WHERE `id` IN (");
        for (int i = 0; i < map.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.append(")").toString(), map.size());
        for (int i = 0; i < map.size(); i++) {
            query.bindString(i + 1, map.keyAt(i));
        }
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), new ItemFlags(cursor.getString(0), cursor.getInt(1) != 0,
                        cursor.getInt(2) != 0, cursor.getInt(3) != 0, cursor.getInt(4) != 0, flag(cursor, 5),
                        flag(cursor, 6), flag(cursor, 7), flag(cursor, 8)));
            }
        } finally {
            cursor.close();
            query.release();
        }
    }

    private static Boolean flag(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
    }
}
