/*
 * Reads and writes the timeline items of a Room database and the rows kept with them: attachments
 * matched by channelId, permission flags, likes, shares and bookmarks. Calls that take a
 * Continuation go through CoroutinesRoom.execute, while the Flow, LiveData and paged reads run
 * again when the tables they name are invalidated. Single-statement writes share write, which
 * binds string arguments in order. Queries over one id or over many share byId and byKeys. Whole
 * items are built by TimelineQueryTask, which is given this DAO and a query; the paged timeline
 * reads only internalIds and then loads each item through it.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import com.quaranix.messenger.android.io.persistence.data.Attachment;
import app.timeline.tracking.ItemDetails;
import app.timeline.tracking.ItemFlags;
import app.timeline.tracking.TimelineItemEntity;
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.quaranix.messenger.android.io.model.receive.RelevantShareResponse;
import com.quaranix.messenger.android.io.persistence.data.TimelineData;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for stored timeline items: the database their queries run on, the converters of
 * their JSON columns, and the bulk loads of the rows kept for them.
 */
public final class FileLikeDao {
    /**
     * Cast to CoyoMemoryDatabase whenever attachments are read or stored, so those calls need that
     * database.
     */
    public final RoomDatabase db;
    /**
     * Turns sender, like, permission, share, preview and data values into the strings that the
     * writes below bind.
     */
    public final Converters converters = new Converters();

    public FileLikeDao(RoomDatabase db) {
        this.db = db;
    }

    /** Adds to each item's list the attachments stored under its id (their channelId). */
    public void loadRelatedItems(ArrayMap<String, ArrayList<Object>> map) {
        // byKeys would otherwise build an "IN ()" list with no parameters; an empty map simply
        // gets nothing added.
        if (map.isEmpty()) {
            return;
        }
        RoomSQLiteQuery query = byKeys("SELECT * FROM attachment WHERE channelId IN (", map);
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Each row's channelId matched one of the keys, so map.get finds a list for it; an
            // item with no attachments keeps its list unchanged.
            for (Attachment attachment : ((CoyoMemoryDatabase) db).attachmentDao().rows(cursor)) {
                map.get(attachment.channelId).add(attachment);
            }
        } finally {
            // The cursor is closed and the pooled query returned even when reading a row throws.
            cursor.close();
            query.release();
        }
    }

    /** Stores [attachments] as the attachments of item [id] (their channelId), in place of those it had. */
    public Object storeAttachments(String id, List<Attachment> attachments, Continuation<? super Unit> continuation) {
        // true asks Room for a transaction, and runInTransaction keeps the delete and the insert
        // together, so no reader sees the old attachments gone before the new ones are stored.
        return CoroutinesRoom.execute(db, true, () -> {
            db.runInTransaction(() -> {
                // Compiled on every call, not shared. An empty list leaves the item with no
                // attachments at all.
                SupportSQLiteStatement statement = db.compileStatement("DELETE FROM attachment WHERE channelId = ?");
                statement.bindString(1, id);
                statement.executeUpdateDelete();
                ((CoyoMemoryDatabase) db).attachmentDao().insertAdapter.insert(attachments);
            });
            return Unit.INSTANCE;
        }, continuation);
    }

    /** Puts each item's `permissions` row under its id; an id without a row keeps null. */
    public void loadItemFlags(ArrayMap<String, ItemFlags> map) {
        if (map.isEmpty()) {
            return;
        }
        // Column 0, the id, serves both as the map key and as the id of the built flags.
        RoomSQLiteQuery query = byKeys("SELECT `id`,`edit`,`like`,`share`,`comment`,`delete`,`actAsSender`,`accessOriginalAuthor`,`sticky` FROM `permissions` WHERE `id` IN (", map);
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            while (cursor.moveToNext()) {
                // edit, like, share and comment (columns 1–4) read NULL as 0, so false. delete,
                // actAsSender, accessOriginalAuthor and sticky (5–8) go through flag and keep NULL
                // as null. put replaces whatever the caller had under that id.
                map.put(cursor.getString(0), new ItemFlags(cursor.getString(0), cursor.getInt(1) != 0,
                        cursor.getInt(2) != 0, cursor.getInt(3) != 0, cursor.getInt(4) != 0, flag(cursor, 5),
                        flag(cursor, 6), flag(cursor, 7), flag(cursor, 8)));
            }
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** [sql] (ending in "IN (") completed with one parameter per key of [map], each bound to its key. */
    private static RoomSQLiteQuery byKeys(String sql, ArrayMap<String, ?> map) {
        // For three keys the text becomes sql + "?,?,?)", and keyAt(0..2) are bound to parameters
        // 1..3, in the map's own index order.
        StringBuilder text = new StringBuilder(sql);
        for (int i = 0; i < map.size(); i++) {
            text.append(i == 0 ? "?" : ",?");
        }
        // The argument count must equal the number of placeholders. acquire takes the query from
        // Room's shared pool, so whoever runs it has to release it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(text.append(")").toString(), map.size());
        for (int i = 0; i < map.size(); i++) {
            query.bindString(i + 1, map.keyAt(i));
        }
        return query;
    }

    /**
     * The single-id form of byKeys: one placeholder, bound at 1.
     */
    private static RoomSQLiteQuery byId(String sql, String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindString(1, id);
        return query;
    }

    /** The stored item with this id and its permissions, or null. */
    public Object getTimelineItem(String id, Continuation<? super ItemDetails> continuation) {
        RoomSQLiteQuery query = byId("SELECT * FROM timelineItems WHERE id = ?", id);
        // true runs the read in a transaction, so the item's row and the permissions loaded with
        // it come from one state of the database. The cancellation signal lets a cancelled
        // coroutine stop the query.
        return CoroutinesRoom.execute(db, true, DBUtil.createCancellationSignal(), (Callable<ItemDetails>) (Callable<?>) new TimelineQueryTask(this, query, 0), continuation);
    }

    /** The stored item with this id, again on each change of its row or permissions. */
    @SuppressWarnings("unchecked")
    public Flow<ItemDetails> getTimelineItemAsFlow(String id) {
        RoomSQLiteQuery query = byId("SELECT * FROM timelineItems WHERE id = ?", id);
        // permissions is listed with timelineItems so that a change to the flags alone also emits
        // a new ItemDetails.
        return CoroutinesRoom.createFlow(db, true, new String[]{"permissions", "timelineItems"}, (Callable<ItemDetails>) (Callable<?>) new TimelineQueryTask(this, query, 1));
    }

    /** The item's stored likes, followed while observed. */
    @SuppressWarnings("unchecked")
    public LiveData<LikeCountResponse> getTimelineLikeItemByIdDbFlow(String id) {
        RoomSQLiteQuery query = byId("SELECT likeCountResponse FROM timelineItems WHERE id = ?", id);
        // Only timelineItems is watched, and false reads outside a transaction: the query touches
        // one column of one table.
        return db.getInvalidationTracker().createLiveData(new String[]{"timelineItems"}, false, (Callable<LikeCountResponse>) (Callable<?>) new TimelineQueryTask(this, query, 2));
    }

    /** The item's stored likes, or null. */
    @SuppressWarnings("unchecked")
    public Object getLikeCount(String id, Continuation<? super LikeCountResponse> continuation) {
        RoomSQLiteQuery query = byId("SELECT likeCountResponse FROM timelineItems WHERE id = ?", id);
        // false: a single-column read needs no transaction, unlike getTimelineItem.
        return CoroutinesRoom.execute(db, false, DBUtil.createCancellationSignal(), (Callable<LikeCountResponse>) (Callable<?>) new TimelineQueryTask(this, query, 3), continuation);
    }

    public Object updateLikeCount(String id, LikeCountResponse likes, Continuation<? super Unit> continuation) {
        // The like JSON binds at 1 and the id at 2; a null JSON becomes NULL through write.
        return write("UPDATE timelineItems SET likeCountResponse = ? WHERE id = ?", new String[]{converters.fromLikeCountResponse(likes), id}, continuation);
    }

    public Object updateRelevantShare(String id, RelevantShareResponse share, Continuation<? super Unit> continuation) {
        // A null share clears the column, and so does a null data in updateData.
        return write("UPDATE timelineItems SET relevantShareResponse = ? WHERE id = ?", new String[]{share == null ? null : converters.relevantShareAdapter.toJson(share), id}, continuation);
    }

    public Object updateData(String id, TimelineData data, Continuation<? super Unit> continuation) {
        return write("UPDATE timelineItems SET data = ? WHERE id = ?", new String[]{data == null ? null : converters.timelineDataAdapter.toJson(data), id}, continuation);
    }

    public Object markRead(String id, Continuation<? super Unit> continuation) {
        return write("UPDATE timelineItems SET unread = 0 WHERE id = ?", new String[]{id}, continuation);
    }

    /** Sets the reported flag (reportThresholdExceeded) of the item [id]. */
    public Object markReported(String id, boolean reported, Continuation<? super Unit> continuation) {
        // Stored as "1" or "0" because write binds only strings or NULL.
        return write("UPDATE timelineItems SET reportThresholdExceeded = ? WHERE id = ?", new String[]{reported ? "1" : "0", id}, continuation);
    }

    public Object deleteItem(String id, Continuation<? super Unit> continuation) {
        // Removes every row with this id, whichever timeline (timelineSenderId) it sits in.
        return write("DELETE FROM timelineItems WHERE id = ?", new String[]{id}, continuation);
    }

    /** Deletes the item [id] from the timeline of [senderId] only; its rows in other timelines stay. */
    public Object deleteItem(String id, String senderId, Continuation<? super Unit> continuation) {
        return write("DELETE FROM timelineItems WHERE id = ? AND timelineSenderId = ?", new String[]{id, senderId}, continuation);
    }

    /** Runs one statement in a transaction, binding [args] in order (null as NULL). */
    private Object write(String sql, String[] args, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(db, true, () -> {
            // A fresh statement on each call, with its parameters bound before the transaction
            // starts.
            SupportSQLiteStatement statement = db.compileStatement(sql);
            for (int i = 0; i < args.length; i++) {
                // args[i] goes to parameter i + 1 because SQLite numbers parameters from 1.
                if (args[i] == null) statement.bindNull(i + 1); else statement.bindString(i + 1, args[i]);
            }
            // setTransactionSuccessful is reached only if the statement ran. A failing statement
            // is therefore rolled back at endTransaction, and its exception reaches the caller.
            db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return Unit.INSTANCE;
        }, continuation);
    }

    /** Stores [item] as one more row of `timelineItems`; it is bookmarked too while a saved bookmark (`bookmarkItems`) names it. */
    public Object insert(TimelineItemEntity item, Continuation<? super Unit> continuation) {
        // 22 values for 22 columns. isPostConfirmed is always 0 on insert. savedBookmark takes two
        // parameters, with item.id bound a second time at 13 for the bookmark lookup. For example,
        // if savedBookmark is false but bookmarkItems has a row for this id with wasDeleted 0, the
        // row stores 1.
        return write("INSERT INTO timelineItems (id, data, timelineSenderId, author, recipient, itemType, created, unread, likeCountResponse, commentCount, permissions, savedBookmark, isPostConfirmed, subscribedForNotifications, isTranslatable, praisedSenders, relevantShareResponse, linkPreviews, videoPreviews, reportThresholdExceeded, stickyExpiry, subscriptionToken) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, (? OR EXISTS (SELECT 1 FROM bookmarkItems WHERE targetId = ? AND wasDeleted = 0)), 0, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new String[]{item.id, item.getData() == null ? null : converters.timelineDataAdapter.toJson(item.getData()), item.timelineSenderId,
                        converters.fromSender(item.author), converters.fromSender(item.getRecipient()), item.itemType.name(), String.valueOf(item.getCreated()),
                        item.getUnread() == null ? null : item.getUnread() ? "1" : "0", converters.fromLikeCountResponse(item.getLikeCountResponse()),
                        item.getCommentCount() == null ? null : String.valueOf(item.getCommentCount()), converters.fromPermissions(item.getPermissions()),
                        item.getSavedBookmark() ? "1" : "0", item.id, item.getSubscribedForNotifications() ? "1" : "0", item.isTranslatable() ? "1" : "0",
                        converters.fromPraisedSenders(item.getPraisedSenders()),
                        item.getRelevantShareResponse() == null ? null : converters.relevantShareAdapter.toJson(item.getRelevantShareResponse()),
                        converters.fromLinkPreviews(item.getLinkPreviews()), converters.fromVideoPreviews(item.getVideoPreviews()),
                        item.getReportThresholdExceeded() == null ? null : item.getReportThresholdExceeded() ? "1" : "0",
                        item.getStickyExpiry() == null ? null : String.valueOf(item.getStickyExpiry()), item.getSubscriptionToken()}, continuation);
    }

    public Object deleteBySenderId(String senderId, Continuation<? super Unit> continuation) {
        // Clears one sender's whole timeline; rows with the same item ids under other senders
        // stay.
        return write("DELETE FROM timelineItems WHERE timelineSenderId = ?", new String[]{senderId}, continuation);
    }

    /** The timeline of [senderId], newest first, read a page at a time and again on each change. */
    public DataSource.Factory<Integer, ItemDetails> getTimelineBySenderId(String senderId) {
        return new DataSource.Factory<Integer, ItemDetails>() {
            @Override
            public DataSource<Integer, ItemDetails> create() {
                // Only internalIds are paged. internalId breaks ties between items created at the
                // same time, so an offset counts the same rows on each page load.
                RoomSQLiteQuery query = byId("SELECT internalId FROM timelineItems WHERE timelineSenderId = ? ORDER BY created DESC, internalId", senderId);
                // false reads each page without a transaction. true registers the observer at
                // once, so any change to timelineItems or permissions invalidates this source and
                // the factory builds a new one.
                return new LimitOffsetDataSource<ItemDetails>(db, query, false, true, "timelineItems", "permissions") {
                    @Override
                    protected List<ItemDetails> convertRows(Cursor cursor) {
                        List<ItemDetails> rows = new ArrayList<>();
                        try {
                            while (cursor.moveToNext()) {
                                // One more query per id loads the full item with its permissions,
                                // so a page of n rows costs n + 1 queries.
                                rows.add(new TimelineQueryTask(FileLikeDao.this, byId("SELECT * FROM timelineItems WHERE internalId = ?", cursor.getString(0)), 0).loadTimelineItem());
                            }
                        } catch (Throwable e) {
                            // Any Throwable from loadTimelineItem is rethrown unchecked, so the
                            // page load fails instead of returning a partial list.
                            throw new IllegalStateException(e);
                        }
                        return rows;
                    }
                };
            }
        };
    }

    /**
     * Unlike getInt, which reads NULL as 0, this keeps NULL as null: a NULL sticky gives null, 0
     * gives false and 2 gives true.
     */
    private static Boolean flag(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
    }
}
