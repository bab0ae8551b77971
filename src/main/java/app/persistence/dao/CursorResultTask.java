package app.persistence.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import app.prefs.shared.Converters;
import app.timeline.tracking.AttachmentUpload;
import app.timeline.tracking.DeliveryStatus;
import app.timeline.tracking.Message;
import app.timeline.tracking.MessageBundle;
import app.timeline.tracking.MessageLink;
import com.quaranix.messenger.android.io.model.NotificationType;
import com.quaranix.messenger.android.io.model.NotificationTypes;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one read query chosen by kind against the dao's database. Kinds 0, 5 and 6 or higher return
 * an ArrayList, kind 1 a String, kind 2 a Long, and kinds 3 and 4 an Integer.
 */
public final class CursorResultTask implements Callable {

    public final int kind;
    public final MessageDao holder;
    public final RoomSQLiteQuery statement;

    public CursorResultTask(MessageDao dao, RoomSQLiteQuery query, int i) {
        this.kind = i;
        this.holder = dao;
        this.statement = query;
    }

    /**
     * For kinds 1–4 and 6 the pooled query is released here, at finalization, so call() on them
     * never releases it and can run more than once. Kinds 0 and 5 release it at the end of
     * queryResultList, so they go to super.finalize instead.
     */
    @Override
    public final void finalize() throws Throwable {
        int i = this.kind;
        RoomSQLiteQuery query = this.statement;
        switch (i) {
            case 1:
                query.release();
                return;
            case 2:
                query.release();
                return;
            case 3:
                query.release();
                return;
            case 4:
                query.release();
                return;
            case 6:
                query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    /**
     * Kinds 1 and 2 return null both when there is no row and when column 0 is NULL, so a caller
     * cannot tell the two apart.
     */
    @Override
    public final Object call() {
        int i = this.kind;
        RoomSQLiteQuery query = this.statement;
        MessageDao dao = this.holder;
        switch (i) {
            case 0:
                ArrayList queryResultList = queryResultList();
                return queryResultList;
            case 1:
                // Only the first row is read. Any further rows are ignored.
                Cursor queryCopyingWindows = DBUtil.query(dao.database, query, false);
                try {
                    String str = (queryCopyingWindows.moveToFirst() && !queryCopyingWindows.isNull(0)) ? queryCopyingWindows.getString(0) : null;
                    queryCopyingWindows.close();
                    return str;
                } catch (Throwable th) {
                    queryCopyingWindows.close();
                    throw th;
                }
            case 2:
                Cursor queryCopyingWindows2 = DBUtil.query(dao.database, query, false);
                try {
                    // isNull is checked before getLong because a primitive long cannot carry NULL.
                    // Without the check a NULL column would come back as a number.
                    Long valueOf = (queryCopyingWindows2.moveToFirst() && !queryCopyingWindows2.isNull(0)) ? Long.valueOf(queryCopyingWindows2.getLong(0)) : null;
                    queryCopyingWindows2.close();
                    return valueOf;
                } catch (Throwable th2) {
                    queryCopyingWindows2.close();
                    throw th2;
                }
            case 3:
                // Kind 3 throws EmptyResultSetException when there is no value.
                Integer queryFirstInt = queryFirstInt();
                return queryFirstInt;
            case 4:
                // Kind 4 runs the same read but returns null instead of throwing.
                Integer queryFirstInt2 = queryFirstInt();
                return queryFirstInt2;
            case 5:
                // Builds MessageBundle rows.
                ArrayList queryResultList2 = queryResultList();
                return queryResultList2;
            default:
                // Kind 6 or any other kind reads a list of Longs and leaves releasing the query to
                // finalize.
                ArrayList queryResultList3 = queryResultList();
                return queryResultList3;
        }
    }

    /**
     * The list is presized to the cursor's row count. An empty result gives an empty list, never
     * null.
     */
    public final ArrayList queryResultList() {
        int i = this.kind;
        RoomSQLiteQuery query = this.statement;
        MessageDao dao = this.holder;
        switch (i) {
            case 0:
                Cursor queryCopyingWindows = DBUtil.query(dao.database, query, false);
                try {
                    ArrayList arrayList = new ArrayList(queryCopyingWindows.getCount());
                    while (queryCopyingWindows.moveToNext()) {
                        // A NULL row becomes a null element, so the list size always equals the
                        // row count.
                        Object valueOf = queryCopyingWindows.isNull(0) ? null : Long.valueOf(queryCopyingWindows.getLong(0));
                        arrayList.add(valueOf);
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed and the query released even when reading a row throws.
                    // After this the task cannot run its query again.
                    queryCopyingWindows.close();
                    query.release();
                }
            // Columns are read by position. Columns 0–12 fill Message, 13–15 fill MessageLink and
            // 16–25 fill AttachmentUpload, so the SELECT column order must match these indexes.
            case 5:
                RoomDatabase database = dao.database;
                Converters converter = dao.converters;
                Cursor queryCopyingWindows2 = DBUtil.query(database, query, false);
                try {
                    ArrayList arrayList2 = new ArrayList(queryCopyingWindows2.getCount());
                    while (queryCopyingWindows2.moveToNext()) {
                        String string = queryCopyingWindows2.isNull(0) ? null : queryCopyingWindows2.getString(0);
                        String string2 = queryCopyingWindows2.isNull(1) ? null : queryCopyingWindows2.getString(1);
                        String string3 = queryCopyingWindows2.isNull(2) ? null : queryCopyingWindows2.getString(2);
                        String string4 = queryCopyingWindows2.isNull(3) ? null : queryCopyingWindows2.getString(3);
                        String notificationTypeName = queryCopyingWindows2.isNull(4) ? null : queryCopyingWindows2.getString(4);
                        // This throws NullPointerException if the dao has no converters, even
                        // though the conversion below is static.
                        converter.getClass();
                        NotificationType notificationType = notificationTypeName != null ? NotificationTypes.getNotificationType(notificationTypeName) : null;
                        String string5 = queryCopyingWindows2.isNull(5) ? null : queryCopyingWindows2.getString(5);
                        String string6 = queryCopyingWindows2.isNull(6) ? null : queryCopyingWindows2.getString(6);
                        // Columns 7 and 9 are read as primitive longs with no NULL check, so they
                        // are treated as always present.
                        long j = queryCopyingWindows2.getLong(7);
                        String string7 = queryCopyingWindows2.isNull(8) ? null : queryCopyingWindows2.getString(8);
                        long j2 = queryCopyingWindows2.getLong(9);
                        String deliveryStatus = queryCopyingWindows2.isNull(10) ? null : queryCopyingWindows2.getString(10);
                        // Enum valueOf throws IllegalArgumentException for a name that is not a
                        // DeliveryStatus constant, which fails the whole list.
                        DeliveryStatus valueOf2 = deliveryStatus != null ? DeliveryStatus.valueOf(deliveryStatus) : null;
                        Integer valueOf3 = queryCopyingWindows2.isNull(11) ? null : Integer.valueOf(queryCopyingWindows2.getInt(11));
                        // A NULL column stays null, 0 becomes false and any other value becomes
                        // true (2 gives true).
                        Boolean valueOf4 = valueOf3 == null ? null : Boolean.valueOf(valueOf3.intValue() != 0);
                        // Column 12 is a non-null flag where any nonzero value is true.
                        Message channel = new Message(string, string2, string3, string4, notificationType, string5, string6, j, string7, j2, valueOf2, valueOf4, queryCopyingWindows2.getInt(12) != 0);
                        MessageLink messageLink;
                        // No link is built only when all three link columns are NULL. If even one
                        // is set, a MessageLink is built with the others null.
                        if (queryCopyingWindows2.isNull(13) && queryCopyingWindows2.isNull(14) && queryCopyingWindows2.isNull(15)) {
                            messageLink = null;
                        } else {
                            String string8 = queryCopyingWindows2.isNull(13) ? null : queryCopyingWindows2.getString(13);
                            String string9 = queryCopyingWindows2.isNull(14) ? null : queryCopyingWindows2.getString(14);
                            String string10 = queryCopyingWindows2.isNull(15) ? null : queryCopyingWindows2.getString(15);
                            messageLink = new MessageLink(string8, string9, string10);
                        }
                        AttachmentUpload attachmentUpload;
                        // The same rule applies across all ten upload columns, 16 to 25.
                        if (queryCopyingWindows2.isNull(16) && queryCopyingWindows2.isNull(17) && queryCopyingWindows2.isNull(18) && queryCopyingWindows2.isNull(19) && queryCopyingWindows2.isNull(20) && queryCopyingWindows2.isNull(21) && queryCopyingWindows2.isNull(22) && queryCopyingWindows2.isNull(23) && queryCopyingWindows2.isNull(24) && queryCopyingWindows2.isNull(25)) {
                            attachmentUpload = null;
                        } else {
                            String string11 = queryCopyingWindows2.isNull(16) ? null : queryCopyingWindows2.getString(16);
                            String string12 = queryCopyingWindows2.isNull(17) ? null : queryCopyingWindows2.getString(17);
                            String string13 = queryCopyingWindows2.isNull(18) ? null : queryCopyingWindows2.getString(18);
                            String string14 = queryCopyingWindows2.isNull(19) ? null : queryCopyingWindows2.getString(19);
                            String string15 = queryCopyingWindows2.isNull(20) ? null : queryCopyingWindows2.getString(20);
                            Long valueOf5 = queryCopyingWindows2.isNull(21) ? null : Long.valueOf(queryCopyingWindows2.getLong(21));
                            // Column 22 is read as a primitive long with no NULL check.
                            long j3 = queryCopyingWindows2.getLong(22);
                            Long valueOf6 = queryCopyingWindows2.isNull(23) ? null : Long.valueOf(queryCopyingWindows2.getLong(23));
                            String uploadState = queryCopyingWindows2.isNull(24) ? null : queryCopyingWindows2.getString(24);
                            attachmentUpload = new AttachmentUpload(string11, string12, string13, string14, string15, valueOf5, j3, valueOf6, Converters.parseUploadState(uploadState), queryCopyingWindows2.getInt(25) != 0);
                        }
                        arrayList2.add(new MessageBundle(channel, messageLink, attachmentUpload));
                    }
                    return arrayList2;
                } finally {
                    queryCopyingWindows2.close();
                    query.release();
                }
            default:
                // Unlike cases 0 and 5, the query is not released here. For kind 6, finalize
                // releases it.
                Cursor queryCopyingWindows3 = DBUtil.query(dao.database, query, false);
                try {
                    ArrayList arrayList3 = new ArrayList(queryCopyingWindows3.getCount());
                    while (queryCopyingWindows3.moveToNext()) {
                        Object valueOf7 = queryCopyingWindows3.isNull(0) ? null : Long.valueOf(queryCopyingWindows3.getLong(0));
                        arrayList3.add(valueOf7);
                    }
                    return arrayList3;
                } finally {
                    queryCopyingWindows3.close();
                }
        }
    }

    /**
     * Reads column 0 of the first row as an Integer. Neither branch releases the query; finalize
     * does that for kinds 3 and 4.
     */
    public final Integer queryFirstInt() {
        int i = this.kind;
        RoomSQLiteQuery query = this.statement;
        MessageDao dao = this.holder;
        switch (i) {
            case 3:
                Cursor queryCopyingWindows = DBUtil.query(dao.database, query, false);
                try {
                    // moveToFirst is false on an empty cursor, so "no row" and "NULL value" both
                    // end up as null.
                    Integer valueOf = (queryCopyingWindows.moveToFirst() && !queryCopyingWindows.isNull(0)) ? Integer.valueOf(queryCopyingWindows.getInt(0)) : null;
                    if (valueOf != null) {
                        return valueOf;
                    }
                    // A non-null value is required here. The exception carries the SQL text for
                    // diagnosis, and the cursor is still closed by finally.
                    throw new EmptyResultSetException("Query returned empty result set: ".concat(query.getSql()));
                } finally {
                    queryCopyingWindows.close();
                }
            default:
                Cursor queryCopyingWindows2 = DBUtil.query(dao.database, query, false);
                try {
                    Integer valueOf2 = (queryCopyingWindows2.moveToFirst() && !queryCopyingWindows2.isNull(0)) ? Integer.valueOf(queryCopyingWindows2.getInt(0)) : null;
                    queryCopyingWindows2.close();
                    return valueOf2;
                } catch (Throwable th) {
                    queryCopyingWindows2.close();
                    throw th;
                }
        }
    }
}
