package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.persistence.data.Attachment;

import static work.storage.InsertionAdapter.bindBoolean;
import static work.storage.InsertionAdapter.bindLong;
import static work.storage.InsertionAdapter.bindString;

/**
 * Kind 0 deletes the attachment row with the entity's id. Any other kind rewrites every column of
 * that row.
 */
public final class EntityDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;
    public final AttachmentDao dao;

    public EntityDeletionAdapter(AttachmentDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        if (kind == 0) {
            return "DELETE FROM `attachment` WHERE `id` = ?";
        }
        return "UPDATE OR ABORT `attachment` SET `id` = ?,`serverId` = ?,`channelId` = ?,`name` = ?,`originalMimeType` = ?,`contentType` = ?,`length` = ?,`created` = ?,`modified` = ?,`downloadUrl` = ?,`localUri` = ?,`fileId` = ?,`storage` = ?,`storageAvailable` = ?,`webViewLink` = ?,`width` = ?,`height` = ?,`displayName` = ?,`orientation` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Attachment entity = (Attachment) value;
        if (kind == 0) {
            bindString(statement, 1, entity.id);
            return;
        }
        bindString(statement, 1, entity.id);
        bindString(statement, 2, entity.serverId);
        bindString(statement, 3, entity.channelId);
        bindString(statement, 4, entity.name);
        bindString(statement, 5, entity.originalMimeType);
        bindString(statement, 6, entity.contentType);
        bindLong(statement, 7, entity.length);
        bindLong(statement, 8, entity.created);
        bindLong(statement, 9, entity.modified);
        bindString(statement, 10, entity.downloadUrl);
        bindString(statement, 11, entity.localUri);
        bindString(statement, 12, entity.fileId);
        bindString(statement, 13, entity.storage);
        bindBoolean(statement, 14, entity.storageAvailable);
        bindString(statement, 15, entity.webViewLink);
        bindLong(statement, 16, entity.width);
        bindLong(statement, 17, entity.height);
        bindString(statement, 18, entity.displayName);
        bindLong(statement, 19, entity.orientation);
        bindString(statement, 20, entity.id);
    }
}
