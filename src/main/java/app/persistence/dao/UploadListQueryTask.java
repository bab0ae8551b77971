/*
 * Reads upload rows from the repository's database into a list of AttachmentUpload objects, one
 * per cursor row, for whatever RoomSQLiteQuery the task was built with. Every selector value runs
 * the same readUploads mapping. The selector only decides when the query is released: in
 * readUploads for selector 2, at finalization for selectors 0, 1 and 3. The cursor is closed even
 * when mapping a row throws.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import app.prefs.shared.Converters;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import app.timeline.tracking.AttachmentUpload;

import com.quaranix.messenger.android.io.model.UploadState;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * List read task for the {@link UploadRepository} queries, routed by a selector.
 */
public final class UploadListQueryTask implements Callable {

    public final int selector;
    public final UploadRepository repository;
    public final RoomSQLiteQuery query;

    public UploadListQueryTask(UploadRepository repository, RoomSQLiteQuery query, int selector) {
        this.selector = selector;
        this.repository = repository;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (selector) {
            case 0:
                return readUploads();
            case 1:
                return readUploads();
            case 2:
                return readUploads();
            default:
                return readUploads();
        }
    }

    @Override
    public final void finalize() throws Throwable {
        switch (selector) {
            case 0:
                query.release();
                break;
            case 1:
                query.release();
                break;
            case 3:
                query.release();
                break;
            default:
                // Selector 2 and any value other than 0, 1 and 3 end up here and only run Object's
                // finalize.
                super.finalize();
                break;
        }
    }

    public final ArrayList readUploads() {
        RoomDatabase _connection = repository.database;
        Cursor _cursor = DBUtil.query(_connection, query, false);
        try {
            // Column indexes are resolved once by name before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks any of these ten columns, so the
            // query must select all of them under exactly these names.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfServerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUid");
            int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfUploadedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
            int _cursorIndexOfIsOriginalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "sendOriginalFile");
            // Presized to the row count; an empty result returns an empty list, not null.
            ArrayList<AttachmentUpload> _result = new ArrayList((_cursor.getCount()));
            while (_cursor.moveToNext()) {
                final AttachmentUpload _item;
                final String _tmpId;
                // Nullable columns are checked with isNull first, so SQL NULL maps to a Java null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpServerUid;
                if (_cursor.isNull(_cursorIndexOfServerUid)) {
                    _tmpServerUid = null;
                } else {
                    _tmpServerUid = _cursor.getString(_cursorIndexOfServerUid);
                }
                final String _tmpLocalUri;
                if (_cursor.isNull(_cursorIndexOfLocalUri)) {
                    _tmpLocalUri = null;
                } else {
                    _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
                }
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final Long _tmpLength;
                // length is boxed as Long, so a NULL length stays null rather than becoming a
                // number.
                if (_cursor.isNull(_cursorIndexOfLength)) {
                    _tmpLength = null;
                } else {
                    _tmpLength = _cursor.getLong(_cursorIndexOfLength);
                }
                final long _tmpCreatedAt;
                // created has no null check and is read straight into a primitive long.
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                final Long _tmpLastModifiedAt;
                if (_cursor.isNull(_cursorIndexOfUploadedAt)) {
                    _tmpLastModifiedAt = null;
                } else {
                    // The uploaded column fills the constructor argument that follows created.
                    _tmpLastModifiedAt = _cursor.getLong(_cursorIndexOfUploadedAt);
                }
                final String _tmpState;
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _tmpState = null;
                } else {
                    _tmpState = _cursor.getString(_cursorIndexOfState);
                }
                final UploadState _tmpState_1;
                // The raw text, null included, goes to Converters.parseUploadState, which decides
                // the UploadState.
                _tmpState_1 = Converters.parseUploadState(_tmpState);
                final boolean _tmpIsOriginalFile;
                final int _tmp;
                // Stored as an integer: any non-zero value reads as true, so 1 gives true and 0
                // gives false.
                _tmp = _cursor.getInt(_cursorIndexOfIsOriginalFile);
                _tmpIsOriginalFile = _tmp != 0;
                _item = new AttachmentUpload(_tmpId,_tmpServerUid,_tmpLocalUri,_tmpFilename,_tmpContentType,_tmpLength,_tmpCreatedAt,_tmpLastModifiedAt,_tmpState_1,_tmpIsOriginalFile);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the selector check, on success and on error alike.
            _cursor.close();
            // selector 2 releases its query right after reading instead of on finalize
            if (selector == 2) {
                query.release();
            }
        }
    }
}
