/*
 * Runs a prepared Room query and turns its result into either a full FileDetails record or a
 * single LikeCountResponse, chosen by the variant number. The caller supplies the bound query and
 * the owning FileDetailsDao, whose database and converters are read on every load. Variants 0 and
 * 1 map the first row of a file-details query column by column. Any other variant reads only the
 * first column of the first row. When the query is released also depends on the variant: variant 1
 * releases it after each load, while variants 0 and 2 leave the release to finalize().
 */
package app.persistence.dao;

import android.database.Cursor;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.model.receive.ImageMetaDataResponse;
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse;
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse;
import com.quaranix.messenger.android.io.persistence.data.FileDetails;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Implements Callable so the load can be handed to anything that runs Callables; call() returns a
 * FileDetails or a LikeCountResponse as Object, or null when the query yields no row.
 */
public final class FileDetailsLoader implements Callable {

    /**
     * Selects both the mapping and the release timing: 0 and 1 load FileDetails, and any other
     * value loads a like count; see the finally block and finalize().
     */
    public final int variant;

    /**
     * Source of the database to query and of the converters that decode the JSON columns.
     */
    public final FileDetailsDao owner;

    /**
     * Already bound by the caller; it is executed as is and never rebound here.
     */
    public final RoomSQLiteQuery query;

    public FileDetailsLoader(FileDetailsDao owner, RoomSQLiteQuery query, int variant) {
        this.variant = variant;
        this.owner = owner;

        this.query = query;
    }

    @Override
    public final Object call() throws java.io.IOException {
        int variant = this.variant;

        // Variants 0 and 1 map rows the same way and differ only in when query.release() runs.
        switch (variant) {
            case 0:
            case 1:
                return loadFileDetails();
            default:
                // Every variant other than 0 or 1 takes this path, including 2 but also negative
                // or larger values.
                return loadLikeCount();
        }
    }

    public final FileDetails loadFileDetails() throws java.io.IOException {
        RoomDatabase db = owner.database;
        Converters converters = owner.converters;


        final RoomSQLiteQuery statement = query;
        // Execute the query
        final Cursor cursor = DBUtil.query(db, statement, false);
        try {
            // Get column indexes

            final int columnIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int columnIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
            final int columnIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int columnIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            final int columnIndexOfCreated = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int columnIndexOfModified = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            final int columnIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
            final int columnIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
            final int columnIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int columnIndexOfLength = CursorUtil.getColumnIndexOrThrow(cursor, "length");
            final int columnIndexOfFolder = CursorUtil.getColumnIndexOrThrow(cursor, "folder");
            final int columnIndexOfParentId = CursorUtil.getColumnIndexOrThrow(cursor, "parentId");
            final int columnIndexOfAppRoot = CursorUtil.getColumnIndexOrThrow(cursor, "appRoot");
            final int columnIndexOfSubscriptionToken = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionToken");
            final int columnIndexOfLikeCountResponse = CursorUtil.getColumnIndexOrThrow(cursor, "likeCountResponse");
            final int columnIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
            final int columnIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            final int columnIndexOfImageMetaData = CursorUtil.getColumnIndexOrThrow(cursor, "imageMetaData");
            final int columnIndexOfSubscribedForNotifications = CursorUtil.getColumnIndexOrThrow(cursor, "subscribedForNotifications");
            final int columnIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(cursor, "authorName");
            final int columnIndexOfSender = CursorUtil.getColumnIndexOrThrow(cursor, "sender");

            // Map the result
            FileDetails _result = null;
            // Only the first row is used; an empty result leaves _result null, which call()
            // returns.
            if (cursor.moveToFirst()) {
                final String _tmpId;
                if (cursor.isNull(columnIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getString(columnIndexOfId);
                }
                final String _tmpSenderId;
                if (cursor.isNull(columnIndexOfSenderId)) {
                    _tmpSenderId = null;
                } else {
                    _tmpSenderId = cursor.getString(columnIndexOfSenderId);
                }
                final String _tmpName;
                if (cursor.isNull(columnIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = cursor.getString(columnIndexOfName);
                }
                final String _tmpDisplayName;
                if (cursor.isNull(columnIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = cursor.getString(columnIndexOfDisplayName);
                }
                final long _tmpCreated;
                // created and modified are read as primitive longs with no null check, unlike the
                // nullable columns around them.
                _tmpCreated = cursor.getLong(columnIndexOfCreated);
                final long _tmpModified;
                _tmpModified = cursor.getLong(columnIndexOfModified);
                final String _tmpTypeName;
                if (cursor.isNull(columnIndexOfTypeName)) {
                    _tmpTypeName = null;
                } else {
                    _tmpTypeName = cursor.getString(columnIndexOfTypeName);
                }
                final String _tmpContentType;
                if (cursor.isNull(columnIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = cursor.getString(columnIndexOfContentType);
                }
                final String _tmpDescription;
                if (cursor.isNull(columnIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = cursor.getString(columnIndexOfDescription);
                }
                // Boxed so that a NULL column stays null instead of becoming 0.
                final Long _tmpLength;
                if (cursor.isNull(columnIndexOfLength)) {
                    _tmpLength = null;
                } else {
                    _tmpLength = cursor.getLong(columnIndexOfLength);
                }
                // Booleans are stored as integers and read in two steps: NULL stays null, 0
                // becomes false, and any other value becomes true, so a stored 2 reads as true.
                final Boolean _tmpFolder;
                final Integer _tmp;
                if (cursor.isNull(columnIndexOfFolder)) {
                    _tmp = null;
                } else {
                    _tmp = cursor.getInt(columnIndexOfFolder);
                }
                if (_tmp == null) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _tmp != 0;
                }
                final String _tmpParentId;
                if (cursor.isNull(columnIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = cursor.getString(columnIndexOfParentId);
                }
                // Same three-way mapping as folder: NULL gives null, 0 gives false, and a nonzero
                // value gives true.
                final Boolean _tmpAppRoot;
                final Integer _tmp_1;
                if (cursor.isNull(columnIndexOfAppRoot)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getInt(columnIndexOfAppRoot);
                }
                if (_tmp_1 == null) {
                    _tmpAppRoot = null;
                } else {
                    _tmpAppRoot = _tmp_1 != 0;
                }
                final String _tmpSubscriptionToken;
                if (cursor.isNull(columnIndexOfSubscriptionToken)) {
                    _tmpSubscriptionToken = null;
                } else {
                    _tmpSubscriptionToken = cursor.getString(columnIndexOfSubscriptionToken);
                }
                final LikeCountResponse _tmpLikeCountResponse;
                final String _tmp_2;
                if (cursor.isNull(columnIndexOfLikeCountResponse)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = cursor.getString(columnIndexOfLikeCountResponse);
                }
                // The string is passed to the converter even when it is null, so the converter's
                // handling of null decides this field for a NULL column.
                _tmpLikeCountResponse = converters.toLikeCountResponse(_tmp_2);
                final Integer _tmpCommentCount;
                if (cursor.isNull(columnIndexOfCommentCount)) {
                    _tmpCommentCount = null;
                } else {
                    _tmpCommentCount = cursor.getInt(columnIndexOfCommentCount);
                }
                final PermissionsResponse _tmpPermissions;
                final String _tmp_3;
                if (cursor.isNull(columnIndexOfPermissions)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = cursor.getString(columnIndexOfPermissions);
                }
                // Like the like count, a NULL permissions column reaches the converter as null.
                _tmpPermissions = converters.toPermissionsResponse(_tmp_3);
                final ImageMetaDataResponse _tmpImageMetaData;
                final String _tmp_4;
                if (cursor.isNull(columnIndexOfImageMetaData)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = cursor.getString(columnIndexOfImageMetaData);
                }
                // Unlike the other JSON columns, null is checked here, so
                // imageMetaDataAdapter.fromJson only ever receives a non-null string.
                if (_tmp_4 != null) {
                    _tmpImageMetaData = (ImageMetaDataResponse) converters.imageMetaDataAdapter.fromJson(_tmp_4);
                } else {
                    _tmpImageMetaData = null;
                }
                final boolean _tmpSubscribedForNotifications;
                final int _tmp_5;
                // Read without a null check into a primitive boolean: nonzero is true and anything
                // else is false, and this field has no null state.
                _tmp_5 = cursor.getInt(columnIndexOfSubscribedForNotifications);
                _tmpSubscribedForNotifications = _tmp_5 != 0;
                final String _tmpAuthorName;
                if (cursor.isNull(columnIndexOfAuthorName)) {
                    _tmpAuthorName = null;
                } else {
                    _tmpAuthorName = cursor.getString(columnIndexOfAuthorName);
                }
                final SenderItemResponse _tmpSender;
                final String _tmp_6;
                if (cursor.isNull(columnIndexOfSender)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = cursor.getString(columnIndexOfSender);
                }
                // The sender JSON also goes to its converter unchecked, null included.
                _tmpSender = converters.toSenderItemResponse(_tmp_6);
                // The argument order must match the FileDetails constructor's parameters;
                // reordering here would silently shift values between same-typed fields such as
                // the many String parameters.
                _result = new FileDetails(
                        _tmpId, _tmpSenderId, _tmpName, _tmpDisplayName, _tmpCreated,
                        _tmpModified, _tmpTypeName, _tmpContentType, _tmpDescription, _tmpLength,
                        _tmpFolder, _tmpParentId, _tmpAppRoot, _tmpSubscriptionToken,
                        _tmpLikeCountResponse, _tmpCommentCount, _tmpPermissions, _tmpImageMetaData,
                        _tmpSubscribedForNotifications, _tmpAuthorName, _tmpSender
                );
            }

            return _result;
        } finally {
            // The cursor is closed before any statement release. For variant 1, query.release() runs at
            // the end of every call.
            cursor.close();
            // Variant 0 keeps its statement until finalize()
            if (variant != 0) query.release();
        }
    }

    /**
     * Reads only the first column of the first row, whatever that column is named, and decodes it
     * as a like count; an empty result gives null.
     */
    private LikeCountResponse loadLikeCount() {
        RoomDatabase db = owner.database;
        Converters converters = owner.converters;


        final RoomSQLiteQuery statement = query;

        final Cursor cursor = DBUtil.query(db, statement, false);
        final LikeCountResponse result;
        try {
            if (cursor.moveToFirst()) {
                // A NULL cell is passed to the converter as null.
                result = converters.toLikeCountResponse(cursor.isNull(0) ? null : cursor.getString(0));
            } else {
                result = null;
            }
        } finally {
            // Closes the cursor but never releases query; for variant 2, that release happens in
            // finalize().
            cursor.close();
        }

        return result;

    }
    /**
     * Variants 0 and 2 call query.release() and do not call super.finalize(). Other variants only call
     * super.finalize(), because loadFileDetails already calls release for variant 1.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (variant) {
            case 0, 2 -> query.release();
            default -> super.finalize();
        }
    }
}
