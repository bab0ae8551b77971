package dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.persistence.dao.ChannelDao;

import java.util.concurrent.Callable;

/**
 * One-shot reads of the channel table for the socket handlers. Kind 0 answers whether the channel
 * exists (false when the query gives no row); any other kind gives the first column as a Long, or
 * null when there is no row or it is NULL. The query is released after the read.
 */
public final class ChannelQueryCallable implements Callable {
    public final ChannelDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public ChannelQueryCallable(ChannelDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        Cursor cursor = DBUtil.query(dao.database, query, false);
        try {
            boolean hasRow = cursor.moveToFirst();
            if (kind == 0) {
                return hasRow && cursor.getInt(0) != 0;
            }
            return hasRow && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
