package app.persistence.dao;

import app.timeline.tracking.FileRecord;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Kind 0 deletes a video_preview_data row by id. Any other kind rewrites id and thumbnailUrl on
 * the row with that id.
 */
public final class VideoPreviewWriteAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public VideoPreviewWriteAdapter(CoyoMemoryDatabase coyoMemoryDB, int i) {
        super(coyoMemoryDB);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `video_preview_data` WHERE `id` = ?";
            default:
                // Parameter 3 is the WHERE id and must be bound after the two SET values.
                return "UPDATE OR ABORT `video_preview_data` SET `id` = ?,`thumbnailUrl` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (this.kind) {
            case 0:
                // Both kinds require a FileRecord. Any other type throws ClassCastException.
                bind(statement, (FileRecord) value);
                return;
            default:
                bind(statement, (FileRecord) value);
                return;
        }
    }

    public final void bind(SupportSQLiteStatement statement, FileRecord entity) {
        switch (this.kind) {
            case 0:
                String str3 = entity.id;
                // A null id binds NULL, which matches no row.
                if (str3 == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, str3);
                    return;
                }
            default:
                String str = entity.id;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = entity.thumbnailUrl;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                // The id read once at the start is reused for the WHERE clause, so SET id and
                // WHERE id always hold the same value.
                if (str == null) {
                    statement.bindNull(3);
                    return;
                } else {
                    statement.bindString(3, str);
                    return;
                }
        }
    }
}
