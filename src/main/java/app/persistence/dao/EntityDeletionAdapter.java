/*
 * One class serves as both the attachment delete adapter and the attachment update adapter. kind
 * picks the query, and bind fills the matching placeholders from an Attachment.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaranix.messenger.android.io.persistence.data.Attachment;

import work.storage.InsertionAdapter;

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
        // Only kind 0 deletes; every other value, not just 1, gives the full-row update.
        if (kind == 0) {
            return "DELETE FROM `attachment` WHERE `id` = ?";
        }
        return "UPDATE OR ABORT `attachment` SET `id` = ?,`serverId` = ?,`channelId` = ?,`name` = ?,`originalMimeType` = ?,`contentType` = ?,`length` = ?,`created` = ?,`modified` = ?,`downloadUrl` = ?,`localUri` = ?,`fileId` = ?,`storage` = ?,`storageAvailable` = ?,`webViewLink` = ?,`width` = ?,`height` = ?,`displayName` = ?,`orientation` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Attachment entity = (Attachment) value;
        if (kind == 0) {
            // The delete query has a single placeholder, the id, so binding stops here.
            bindString(statement, 1, entity.id);
            return;
        }
        InsertionAdapter.bindAttachment(statement, entity);
        // Placeholders 1–19 are the SET columns and 20 is the WHERE id, taken from the same
        // entity, so the row keeps the id it is found by.
        bindString(statement, 20, entity.id);
    }
}
