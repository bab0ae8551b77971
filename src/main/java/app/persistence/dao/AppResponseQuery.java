/*
 * Turns the rows of a prepared Room query into AppResponse objects, as a Callable whose int kind
 * picks the shape of the result. Kind 1 returns one AppResponse built from the first row, or null
 * when there are no rows. Kind 0 and every other kind return an ArrayList with one AppResponse per
 * row, built by toAppResponseList. Each path opens a cursor on dao.database, finds all fifteen
 * columns by name, and reads text columns as null or a string. Each path also decodes the
 * permissions and settings columns through dao.converters and closes the cursor in a finally
 * block. When the query goes back to Room's pool also depends on kind: finalize releases it for
 * kinds 0 and 1, while other kinds release it right after their rows are read.
 */
package app.persistence.dao;

import android.database.Cursor;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.model.receive.AppPermissionResponse;
import com.quaranix.messenger.android.io.model.receive.AppResponse;
import com.quaranix.messenger.android.io.model.receive.AppSettingsResponse;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * call() is declared to return Object, so callers cast the result to AppResponse or ArrayList to
 * match the kind they passed.
 */
public final class AppResponseQuery implements Callable {
    /**
     * Chooses the branch in call, finalize and toAppResponseList. Only 0 and 1 have their own
     * cases; any other value goes to the default branches.
     */
    public final int kind;
    /**
     * Supplies both the database the cursor runs on and the converters that parse the JSON
     * columns.
     */
    public final DatabaseHolder dao;
    /**
     * The prepared statement is run exactly as given; this class binds no arguments to it.
     */
    public final RoomSQLiteQuery query;

    /**
     * The kind argument comes last but is stored first. Nothing limits its range, so any int is
     * accepted, and one that is not 0 or 1 lands in a default branch.
     */
    public AppResponseQuery(DatabaseHolder dao, RoomSQLiteQuery query, int i) {
        this.kind = i;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() throws java.io.IOException {
        // Example: kind 0 and kind 7 both reach toAppResponseList. Kind 0 takes its case-0 loop,
        // while kind 7 takes the default loop, which also releases the query.
        switch (this.kind) {
            case 0:
                return toAppResponseList();
            case 1:
                DatabaseHolder dao = this.dao;
                // The cursor is opened before the try, so the finally runs only once a cursor
                // exists; if the query itself throws, there is nothing to close.
                Cursor cursor = DBUtil.query(dao.database, this.query, false);
                try {
                    // Each column is looked up by name once, before any row is read. A missing
                    // column makes getColumnIndexOrThrow throw, and the finally still closes the
                    // cursor.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                    int typeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int senderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
                    int senderSlugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderSlug");
                    int senderTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
                    int senderNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
                    int rootFolderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rootFolderId");
                    int permissionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_permissions");
                    int groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group");
                    int settingsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "settings");
                    int defaultLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultLanguage");
                    // Stays null when the query returns no rows, so callers of kind 1 must handle
                    // a null result.
                    AppResponse appResponse = null;
                    // Only the first row is read; any further rows the query returns are ignored.
                    if (cursor.moveToFirst()) {
                        // Text columns all follow one pattern: SQL NULL becomes Java null, and
                        // anything else is read with getString.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String key = cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex);
                        String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                        String slug = cursor.isNull(slugIndex) ? null : cursor.getString(slugIndex);
                        String typeName = cursor.isNull(typeNameIndex) ? null : cursor.getString(typeNameIndex);
                        // Stored as an integer flag: 0 gives false, and any other value, such as
                        // 1, gives true.
                        boolean active = cursor.getInt(activeIndex) != 0;
                        String senderId = cursor.isNull(senderIdIndex) ? null : cursor.getString(senderIdIndex);
                        String senderSlug = cursor.isNull(senderSlugIndex) ? null : cursor.getString(senderSlugIndex);
                        String senderType = cursor.isNull(senderTypeIndex) ? null : cursor.getString(senderTypeIndex);
                        String senderName = cursor.isNull(senderNameIndex) ? null : cursor.getString(senderNameIndex);
                        String rootFolderId = cursor.isNull(rootFolderIdIndex) ? null : cursor.getString(rootFolderIdIndex);
                        // The permissions column holds JSON text, which is parsed only when
                        // present. A NULL column skips the converter and gives null permissions.
                        String permissionsJson = cursor.isNull(permissionsIndex) ? null : cursor.getString(permissionsIndex);
                        Converters converters = dao.converters;
                        // If the converter fails to parse, the failure escapes as the declared
                        // IOException, after the finally has closed the cursor.
                        AppPermissionResponse permissions = permissionsJson != null ? (AppPermissionResponse) converters.permissionConverter.fromJson(permissionsJson) : null;
                        // The arguments follow the AppResponse constructor order. group and
                        // defaultLanguage are read inline, and settings is parsed from JSON the
                        // same way as permissions. Many neighbouring arguments are Strings, so
                        // reordering them would swap fields without a compile error.
                        appResponse = new AppResponse(id, key, displayName, slug, typeName, active, senderId, senderSlug, senderType, senderName, rootFolderId, permissions, cursor.isNull(groupIndex) ? null : cursor.getString(groupIndex), cursor.isNull(settingsIndex) ? null : (AppSettingsResponse) converters.settingsConverter.fromJson(cursor.getString(settingsIndex)), cursor.isNull(defaultLanguageIndex) ? null : cursor.getString(defaultLanguageIndex));
                    }
                    // Unlike the default list branch, this path does not release the query;
                    // finalize does that for this kind.
                    return appResponse;
                } finally {
                    cursor.close();
                }
            default:
                return toAppResponseList();
        }
    }

    /**
     * On finalization, releases the pooled query for kinds 0 and 1, whose read paths never release
     * it themselves. Other kinds only chain to super.finalize, because their default branch in
     * toAppResponseList releases the query after reading.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                this.query.release();
                break;
            case 1:
                this.query.release();
                break;
            default:
                super.finalize();
                break;
        }
    }

    /**
     * Reads every row into a new ArrayList. The case-0 and default branches map rows the same way
     * and differ only in whether the query is released afterwards. An empty result gives an empty
     * list, never null.
     */
    public final ArrayList toAppResponseList() throws java.io.IOException {
        switch (this.kind) {
            case 0:
                DatabaseHolder dao = this.dao;
                Cursor cursor = DBUtil.query(dao.database, this.query, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                    int typeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int senderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
                    int senderSlugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderSlug");
                    int senderTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
                    int senderNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
                    int rootFolderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rootFolderId");
                    int permissionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_permissions");
                    int groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group");
                    int settingsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "settings");
                    int defaultLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultLanguage");
                    // getCount sizes the list up front; for three rows the list starts with
                    // capacity 3 and never needs to grow.
                    ArrayList responses = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits the rows from
                    // first to last and the list keeps the query's order.
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String key = cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex);
                        String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                        String slug = cursor.isNull(slugIndex) ? null : cursor.getString(slugIndex);
                        String typeName = cursor.isNull(typeNameIndex) ? null : cursor.getString(typeNameIndex);
                        boolean active = cursor.getInt(activeIndex) != 0;
                        String senderId = cursor.isNull(senderIdIndex) ? null : cursor.getString(senderIdIndex);
                        String senderSlug = cursor.isNull(senderSlugIndex) ? null : cursor.getString(senderSlugIndex);
                        String senderType = cursor.isNull(senderTypeIndex) ? null : cursor.getString(senderTypeIndex);
                        String senderName = cursor.isNull(senderNameIndex) ? null : cursor.getString(senderNameIndex);
                        String rootFolderId = cursor.isNull(rootFolderIdIndex) ? null : cursor.getString(rootFolderIdIndex);
                        String permissionsJson = cursor.isNull(permissionsIndex) ? null : cursor.getString(permissionsIndex);
                        Converters converters = dao.converters;
                        responses.add(new AppResponse(id, key, displayName, slug, typeName, active, senderId, senderSlug, senderType, senderName, rootFolderId, permissionsJson != null ? (AppPermissionResponse) converters.permissionConverter.fromJson(permissionsJson) : null, cursor.isNull(groupIndex) ? null : cursor.getString(groupIndex), cursor.isNull(settingsIndex) ? null : (AppSettingsResponse) converters.settingsConverter.fromJson(cursor.getString(settingsIndex)), cursor.isNull(defaultLanguageIndex) ? null : cursor.getString(defaultLanguageIndex)));
                    }
                    // The query is not released here; for kind 0, finalize does that.
                    return responses;
                } finally {
                    cursor.close();
                }
            // Reached for any kind other than 0, including kind 1 when this method is called
            // directly rather than through call.
            default:
                DatabaseHolder dao2 = this.dao;
                Cursor cursor2 = DBUtil.query(dao2.database, this.query, false);
                try {
                    int idIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "id");
                    int keyIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "key");
                    int displayNameIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "displayName");
                    int slugIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "slug");
                    int typeNameIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "typeName");
                    int activeIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "active");
                    int senderIdIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "senderId");
                    int senderSlugIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "senderSlug");
                    int senderTypeIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "senderType");
                    int senderNameIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "senderName");
                    int rootFolderIdIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "rootFolderId");
                    int permissionsIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "_permissions");
                    int groupIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "group");
                    int settingsIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "settings");
                    int defaultLanguageIndex2 = CursorUtil.getColumnIndexOrThrow(cursor2, "defaultLanguage");
                    ArrayList responses2 = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        String id = cursor2.isNull(idIndex2) ? null : cursor2.getString(idIndex2);
                        String key = cursor2.isNull(keyIndex2) ? null : cursor2.getString(keyIndex2);
                        String displayName = cursor2.isNull(displayNameIndex2) ? null : cursor2.getString(displayNameIndex2);
                        String slug = cursor2.isNull(slugIndex2) ? null : cursor2.getString(slugIndex2);
                        String typeName = cursor2.isNull(typeNameIndex2) ? null : cursor2.getString(typeNameIndex2);
                        boolean active = cursor2.getInt(activeIndex2) != 0;
                        String senderId = cursor2.isNull(senderIdIndex2) ? null : cursor2.getString(senderIdIndex2);
                        String senderSlug = cursor2.isNull(senderSlugIndex2) ? null : cursor2.getString(senderSlugIndex2);
                        String senderType = cursor2.isNull(senderTypeIndex2) ? null : cursor2.getString(senderTypeIndex2);
                        String senderName = cursor2.isNull(senderNameIndex2) ? null : cursor2.getString(senderNameIndex2);
                        String rootFolderId = cursor2.isNull(rootFolderIdIndex2) ? null : cursor2.getString(rootFolderIdIndex2);
                        String permissionsJson = cursor2.isNull(permissionsIndex2) ? null : cursor2.getString(permissionsIndex2);
                        Converters converters2 = dao2.converters;
                        responses2.add(new AppResponse(id, key, displayName, slug, typeName, active, senderId, senderSlug, senderType, senderName, rootFolderId, permissionsJson != null ? (AppPermissionResponse) converters2.permissionConverter.fromJson(permissionsJson) : null, cursor2.isNull(groupIndex2) ? null : cursor2.getString(groupIndex2), cursor2.isNull(settingsIndex2) ? null : (AppSettingsResponse) converters2.settingsConverter.fromJson(cursor2.getString(settingsIndex2)), cursor2.isNull(defaultLanguageIndex2) ? null : cursor2.getString(defaultLanguageIndex2)));
                    }
                    return responses2;
                } finally {
                    cursor2.close();
                    // Runs after the cursor closes, whether reading succeeded or threw, and
                    // returns the statement to Room's pool; this object should not run the query
                    // again afterwards.
                    this.query.release();
                }
        }
    }
}
