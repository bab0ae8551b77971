/*
 * Reads one result from the WikiArticleDao2 repository's database for the RoomSQLiteQuery the task
 * was built with. Selectors 0 and 1 map the first cursor row to a WikiArticle through readArticle.
 * Every other selector reads a single text value and turns it into a LikeCountResponse with the
 * repository's converters. Both paths return null when the query yields no row. The query is
 * released when the task is finalized, whatever the selector, and each cursor is closed in a
 * finally block.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.prefs.shared.Converters;

import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse;
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse;
import com.quaranix.messenger.android.io.persistence.data.WikiArticle;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Single object read task for the {@link WikiArticleDao2} queries, routed by a selector.
 */
public final class WikiArticleQueryTask implements Callable {

    public final int selector;
    public final WikiArticleDao2 repository;
    public final RoomSQLiteQuery query;

    public WikiArticleQueryTask(WikiArticleDao2 repository, RoomSQLiteQuery query, int selector) {
        this.selector = selector;
        this.repository = repository;
        this.query = query;
    }

    /**
     * The result type depends on selector: a WikiArticle for 0 and 1, a LikeCountResponse
     * otherwise, and either may be null.
     */
    @Override
    public final Object call() {
        switch (selector) {
            case 0:
                return readArticle();
            case 1:
                return readArticle();
            default:
                {
                    // reads the like count from the first column of the first row
                    Cursor _cursor = DBUtil.query(repository.database, query, false);
                    try {
                        LikeCountResponse _result;
                        // moveToFirst is false on an empty result, so no row gives a null result
                        // rather than an exception; rows after the first are ignored.
                        if (_cursor.moveToFirst()) {
                            String _tmp;
                            if (_cursor.isNull(0)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(0);
                            }
                            // The column's text, or null when it is SQL NULL, is handed to
                            // parseLikeCount, which decides what a null string becomes.
                            _result = repository.converters.parseLikeCount(_tmp);
                        } else {
                            _result = null;
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                }
        }
    }

    @Override
    public final void finalize() {
        // Each branch does the same release, so every selector frees the query on finalization and
        // none releases it inside call.
        switch (selector) {
            case 0:
                query.release();
                break;
            case 1:
                query.release();
                break;
            default:
                query.release();
                break;
        }
    }

    /**
     * Maps only the first row of the query's result to a WikiArticle and returns null when there
     * is no row. Four text columns are turned into objects by the repository's Converters: author,
     * translations, likeCount and permissions.
     */
    public final WikiArticle readArticle() {
        RoomDatabase _connection = repository.database;
        // The converters are fetched once and reused for all four parsed columns of the row.
        Converters _converters = repository.converters;
        Cursor _cursor = DBUtil.query(_connection, query, false);
        // Everything after the query runs inside try, so the finally block closes the cursor on
        // every exit, including the early return of null.
        try {
            // All 25 column indexes are looked up by name before any row is read; a result missing
            // one makes getColumnIndexOrThrow throw IllegalArgumentException, even when the result
            // has no rows.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
            int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeName");
            int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
            int _cursorIndexOfParentPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPublic");
            int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
            // The wikiArticles column is read as an integer count, not as a list.
            int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "wikiArticles");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            int _cursorIndexOfShareCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCount");
            int _cursorIndexOfRevisionNo = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionNumber");
            int _cursorIndexOfTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "translations");
            int _cursorIndexOfDefaultLang = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
            int _cursorIndexOfSubscriptionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionToken");
            int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
            int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
            int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
            int _cursorIndexOfIsSubscribedForNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedForNotifications");
            int _cursorIndexOfTeaserImageWideUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teaserImageWideUrl");
            int _cursorIndexOfShowTeaserWithText = CursorUtil.getColumnIndexOrThrow(_cursor, "showTeaserWithText");
            if (_cursor.moveToFirst()) {
                String _tmpId;
                // Each nullable column is checked with isNull first, so SQL NULL becomes a Java
                // null for the String, Long and Integer fields.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                String _tmpAppId;
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _tmpAppId = null;
                } else {
                    _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                }
                String _tmpSenderId;
                if (_cursor.isNull(_cursorIndexOfSenderId)) {
                    _tmpSenderId = null;
                } else {
                    _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
                }
                String _tmpSender;
                if (_cursor.isNull(_cursorIndexOfSender)) {
                    _tmpSender = null;
                } else {
                    _tmpSender = _cursor.getString(_cursorIndexOfSender);
                }
                // parseSender receives the raw author text, null included, and the WikiArticle
                // stores its result as the sender.
                SenderItemResponse _tmpSender_1 = _converters.parseSender(_tmpSender);
                String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                // created and modified are boxed as Long, so NULL stays null instead of becoming a
                // number.
                Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                Long _tmpModifiedAt;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmpModifiedAt = null;
                } else {
                    _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                String _tmpTypeName;
                if (_cursor.isNull(_cursorIndexOfTypeName)) {
                    _tmpTypeName = null;
                } else {
                    _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
                }
                String _tmpItemType;
                if (_cursor.isNull(_cursorIndexOfItemType)) {
                    _tmpItemType = null;
                } else {
                    _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
                }
                boolean _tmpParentPublic;
                // parentPublic is a primitive boolean read without an isNull check: any non-zero
                // integer is true, so 1 gives true and 0 gives false.
                final int _tmp = _cursor.getInt(_cursorIndexOfParentPublic);
                _tmpParentPublic = _tmp != 0;
                Integer _tmpSortOrder;
                if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                    _tmpSortOrder = null;
                } else {
                    _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                }
                // Boxed Integer, so a NULL wikiArticles value reaches the constructor as null.
                Integer _tmpItemCountResponse;
                if (_cursor.isNull(_cursorIndexOfItems)) {
                    _tmpItemCountResponse = null;
                } else {
                    _tmpItemCountResponse = _cursor.getInt(_cursorIndexOfItems);
                }
                String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final int _tmpShareCount;
                // shareCount, revisionNumber and commentCount are read into primitive ints without
                // an isNull check.
                _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                final int _tmpRevisionNumber;
                _tmpRevisionNumber = _cursor.getInt(_cursorIndexOfRevisionNo);
                String _tmpTranslations;
                if (_cursor.isNull(_cursorIndexOfTranslations)) {
                    _tmpTranslations = null;
                } else {
                    _tmpTranslations = _cursor.getString(_cursorIndexOfTranslations);
                }
                ArrayList _tmpTranslations_1;
                // The translations text goes to parseTranslations, which returns the ArrayList
                // stored on the article; a NULL column passes null in.
                _tmpTranslations_1 = _converters.parseTranslations(_tmpTranslations);
                String _tmpDefaultLanguage;
                if (_cursor.isNull(_cursorIndexOfDefaultLang)) {
                    _tmpDefaultLanguage = null;
                } else {
                    // defaultLanguage and subscriptionToken are plain nullable strings passed
                    // through unchanged.
                    _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLang);
                }
                String _tmpSubscriptionToken;
                if (_cursor.isNull(_cursorIndexOfSubscriptionToken)) {
                    _tmpSubscriptionToken = null;
                } else {
                    _tmpSubscriptionToken = _cursor.getString(_cursorIndexOfSubscriptionToken);
                }
                final int _tmpCommentCount;
                _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                String _tmpLikeCount;
                if (_cursor.isNull(_cursorIndexOfLikeCount)) {
                    _tmpLikeCount = null;
                } else {
                    _tmpLikeCount = _cursor.getString(_cursorIndexOfLikeCount);
                }
                LikeCountResponse _tmpLikeCount_1;
                // As in the default branch of call, parseLikeCount turns the likeCount text into a
                // LikeCountResponse.
                _tmpLikeCount_1 = _converters.parseLikeCount(_tmpLikeCount);
                String _tmpPermissions;
                if (_cursor.isNull(_cursorIndexOfPermissions)) {
                    _tmpPermissions = null;
                } else {
                    _tmpPermissions = _cursor.getString(_cursorIndexOfPermissions);
                }
                PermissionsResponse _tmpPermissions_1;
                // The permissions text becomes a PermissionsResponse through parsePermissions.
                _tmpPermissions_1 = _converters.parsePermissions(_tmpPermissions);
                final boolean _tmpIsSubscribedForNotifications;
                // subscribedForNotifications, like parentPublic, is a non-null flag in which any
                // non-zero value is true.
                final int _tmp_1 = _cursor.getInt(_cursorIndexOfIsSubscribedForNotifications);
                _tmpIsSubscribedForNotifications = _tmp_1 != 0;
                String _tmpTeaserImageWideUrl;
                if (_cursor.isNull(_cursorIndexOfTeaserImageWideUrl)) {
                    _tmpTeaserImageWideUrl = null;
                } else {
                    _tmpTeaserImageWideUrl = _cursor.getString(_cursorIndexOfTeaserImageWideUrl);
                }
                Integer _tmp_2;
                // showTeaserWithText has three states: NULL stays null, 0 gives false, and any
                // other integer, such as 1, gives true.
                if (_cursor.isNull(_cursorIndexOfShowTeaserWithText)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfShowTeaserWithText);
                }
                Boolean _tmpShowTeaserWithText;
                final Integer _tmp_3 = _tmp_2;
                if (_tmp_3 == null) {
                    _tmpShowTeaserWithText = null;
                } else {
                    _tmpShowTeaserWithText = _tmp_3 != 0;
                }
                // The 25 values are passed by position, so their order here must match the
                // WikiArticle constructor's parameter order.
                return new WikiArticle(_tmpId, _tmpAppId, _tmpSenderId, _tmpSender_1, _tmpTitle, _tmpCreatedAt, _tmpModifiedAt, _tmpDisplayName, _tmpTypeName, _tmpItemType, _tmpParentPublic, _tmpSortOrder, _tmpItemCountResponse, _tmpParentId, _tmpShareCount, _tmpRevisionNumber, _tmpTranslations_1, _tmpDefaultLanguage, _tmpSubscriptionToken, _tmpCommentCount, _tmpLikeCount_1, _tmpPermissions_1, _tmpIsSubscribedForNotifications, _tmpTeaserImageWideUrl, _tmpShowTeaserWithText);
            } else {
                // With no row, readArticle returns null, and call passes that null on for
                // selectors 0 and 1.
                return null;
            }
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a converter throws.
            _cursor.close();
        }
    }
}
