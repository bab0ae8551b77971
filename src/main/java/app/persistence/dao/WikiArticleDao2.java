/*
 * Writes wiki_articles rows and reads one back by id. Inserts and whole-row updates each run their
 * list in one transaction and bind every article's 25 columns through bindArticle, which turns
 * nested objects into JSON via the converters and booleans into 1 or 0. The insert and like-count
 * statements are shared Room statements, acquired per call and released after the transaction
 * ends; the comment-count and full-update statements are compiled on each call. The single-article
 * methods wrap the article in a one-element list and delegate to the batch methods.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;

import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;
import com.quaranix.messenger.android.io.persistence.data.WikiArticle;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for stored wiki articles: the database its queries run on and the converters that
 * read their JSON columns.
 */
public final class WikiArticleDao2 extends WikiArticleDao {
    /**
     * Every statement and the transaction around it runs on this database.
     */
    public final RoomDatabase database;
    public final Converters converters = new Converters();

    /**
     * Compiled once and reused when free; acquire hands out the cached statement, or a new one
     * while the cached one is in use.
     */
    private final SharedSQLiteStatement insertStatement;
    private final SharedSQLiteStatement updateLikeCountStatement;

    public WikiArticleDao2(RoomDatabase database) {
        this.database = database;
        this.insertStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `wiki_articles` (`id`,`appId`,`senderId`,`author`,`title`,`created`,`modified`,`displayName`,`typeName`,`itemType`,`parentPublic`,`sortOrder`,`wikiArticles`,`parentId`,`shareCount`,`revisionNumber`,`translations`,`defaultLanguage`,`subscriptionToken`,`commentCount`,`likeCount`,`permissions`,`subscribedForNotifications`,`teaserImageWideUrl`,`showTeaserWithText`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.updateLikeCountStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE wiki_articles SET likeCount = ? WHERE id = ?";
            }
        };
    }

    /** Stores one article, replacing the row with the same id. */
    public void insert(WikiArticle article) {
        // Goes through the batch path, so even one article gets its own transaction.
        insertWikiArticles(Collections.singletonList(article));
    }

    /** Stores the articles in one transaction, replacing rows with the same ids. */
    public void insertWikiArticles(List<WikiArticle> articles) {
        database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction and given back only after endTransaction,
        // in the finally block, so it is returned even when an insert throws.
        SupportSQLiteStatement statement = insertStatement.acquire();
        database.beginTransaction();
        try {
            for (WikiArticle a : articles) {
                statement.clearBindings();
                bindArticle(statement, a);
                statement.executeInsert();
            }
            // Reached only if every insert succeeded. An exception skips it, so endTransaction
            // rolls back the whole batch; an empty list commits nothing.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            insertStatement.release(statement);
        }
    }

    /** Stores the article's comment count; returns the number of rows changed (0 for an unknown id). */
    public int updateCommentCount(String id, int count) {
        database.assertNotSuspendingTransaction();
        // A fresh statement on each call, unlike the shared like-count statement.
        SupportSQLiteStatement statement = database.compileStatement("UPDATE wiki_articles SET commentCount = ? WHERE id = ?");
        statement.bindLong(1, count);
        statement.bindString(2, id);
        database.beginTransaction();
        try {
            int changed = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return changed;
        } finally {
            database.endTransaction();
        }
    }

    /** Stores the like count as JSON; returns the number of rows changed (0 for an unknown id). */
    public int updateLikeCount(String id, LikeCountResponse likes) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateLikeCountStatement.acquire();
        String json = converters.fromLikeCountResponse(likes);
        // fromLikeCountResponse yields null only for null likes, which then sets the column to
        // NULL.
        if (json == null) statement.bindNull(1); else statement.bindString(1, json);
        statement.bindString(2, id);
        database.beginTransaction();
        try {
            int count = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            updateLikeCountStatement.release(statement);
        }
    }

    /** Binds the article's 25 columns, in table order, at 1..25. */
    private void bindArticle(SupportSQLiteStatement statement, WikiArticle a) {
        // Array order is table order, so element i goes to placeholder i + 1. For example,
        // parentPublic at index 10 binds 1 or 0 at 11, and a null showTeaserWithText at index 24
        // binds NULL at 25.
        Object[] values = {a.id, a.appId, a.senderId, converters.fromSender(a.author), a.title, a.created,
                        a.modified, a.displayName, a.typeName, a.itemType, a.parentPublic ? 1L : 0L, a.sortOrder,
                        a.wikiArticles, a.parentId, (long) a.shareCount, (long) a.revisionNumber,
                        converters.fromTranslations(a.translations), a.defaultLanguage, a.subscriptionToken,
                        (long) a.commentCount, converters.fromLikeCountResponse(a.likeCount),
                        converters.fromPermissions(a.permissions), a.subscribedForNotifications ? 1L : 0L,
                        a.teaserImageWideUrl, a.showTeaserWithText == null ? null : (a.showTeaserWithText ? 1L : 0L)};
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            // Null binds NULL, any Number binds as a long, and anything else is cast to String, so
            // each non-numeric value here has to be a String or JSON text already.
            if (v == null) statement.bindNull(i + 1);
            else if (v instanceof Number) statement.bindLong(i + 1, ((Number) v).longValue());
            else statement.bindString(i + 1, (String) v);
        }
    }

    // --- Room DAO contract of WikiArticleDao (BaseDao's upserts and findByKey) ---

    /** Stores one article (replacing the row with its id); returns its row id. */
    @Override
    public long insert(Object entity) {
        // Passes a one-element list, so get(0) is that article's row id.
        return insertAll(Collections.singletonList(entity)).get(0);
    }

    /** Stores the articles in one transaction; returns their row ids in order. */
    @Override
    public List<Long> insertAll(List entities) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = insertStatement.acquire();
        database.beginTransaction();
        try {
            List<Long> ids = new ArrayList<>();
            for (Object entity : entities) {
                statement.clearBindings();
                bindArticle(statement, (WikiArticle) entity);
                // executeInsert gives the row id SQLite assigned, so the ids line up with the
                // entities by position.
                ids.add(statement.executeInsert());
            }
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
            insertStatement.release(statement);
        }
    }

    /** Rewrites the stored row of the article's id. */
    @Override
    public void update(Object entity) {
        // A one-element list, so a single update shares updateAll's transaction and rollback.
        ArrayList<Object> one = new ArrayList<>();
        one.add(entity);
        updateAll(one);
    }

    /** Rewrites the stored rows of the articles' ids in one transaction. */
    @Override
    public void updateAll(ArrayList entities) {
        database.assertNotSuspendingTransaction();
        // The same 25 SET columns as the insert, plus the id at 26 for the WHERE clause. An id
        // with no row changes nothing and raises nothing.
        SupportSQLiteStatement statement = database.compileStatement("UPDATE OR ABORT `wiki_articles` SET `id` = ?,`appId` = ?,`senderId` = ?,`author` = ?,`title` = ?,`created` = ?,`modified` = ?,`displayName` = ?,`typeName` = ?,`itemType` = ?,`parentPublic` = ?,`sortOrder` = ?,`wikiArticles` = ?,`parentId` = ?,`shareCount` = ?,`revisionNumber` = ?,`translations` = ?,`defaultLanguage` = ?,`subscriptionToken` = ?,`commentCount` = ?,`likeCount` = ?,`permissions` = ?,`subscribedForNotifications` = ?,`teaserImageWideUrl` = ?,`showTeaserWithText` = ? WHERE `id` = ?");
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                WikiArticle a = (WikiArticle) entity;
                statement.clearBindings();
                bindArticle(statement, a);
                statement.bindString(26, a.id);
                // A constraint failure aborts this statement and throws, so
                // setTransactionSuccessful is skipped and the earlier rows of the batch roll back
                // too.
                statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The stored article of this id, as a list of none or one. */
    @Override
    public ArrayList findByKey(String key) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM wiki_articles WHERE id = ?", 1);
        query.bindString(1, key);
        // A null result leaves the list empty; otherwise the list holds the one article read.
        WikiArticle article = new WikiArticleQueryTask(this, query, 0).readArticle();
        ArrayList<WikiArticle> found = new ArrayList<>();
        if (article != null) found.add(article);
        return found;
    }
}
