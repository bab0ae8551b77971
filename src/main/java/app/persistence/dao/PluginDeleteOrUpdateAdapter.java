/*
 * Room adapter for the plugins table. When built with variant 0 it deletes a row by id; with any
 * other variant it rewrites every column of a row. Entities arrive as Channel3 objects, and the
 * owner's converters turn the manifest into its stored string.
 */
package app.persistence.dao;

import app.timeline.tracking.Channel3;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PluginDeleteOrUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {

    public final int variant;
    public final ChannelDao2 owner;

    public PluginDeleteOrUpdateAdapter(ChannelDao2 owner, CoyoMemoryDatabase database, int variant) {
        super(database);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (variant) {
            case 0:
                return "DELETE FROM `plugins` WHERE `id` = ?";
            default:
                // UPDATE OR ABORT makes SQLite stop and undo this statement on a constraint
                // conflict, such as a new id that is already in use.
                return "UPDATE OR ABORT `plugins` SET `id` = ?,`manifest` = ?,`enabled` = ?,`restricted` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Both branches cast to Channel3 and call bindEntity, which makes the actual decision by
        // variant.
        if (variant == 1) {
            bindEntity(statement, (Channel3) entity);
        } else {
            bindEntity(statement, (Channel3) entity);
        }
    }

    public final void bindEntity(SupportSQLiteStatement statement, Channel3 entity) {
        switch (variant) {
            case 0:
                // The delete statement has only parameter 1.
                final String _tmpId = entity.id;
                if (_tmpId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmpId);
                }
                break;
            default:
                final String _tmpId_1 = entity.id;
                if (_tmpId_1 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmpId_1);
                }
                // A null result from the converter is bound as SQL NULL.
                final String _tmp = this.owner.converters.manifestToString(entity.manifest);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                // Booleans are stored as 1 or 0; for example, enabled=true and restricted=false
                // bind 1 and 0.
                final int _tmp_1 = entity.enabled ? 1 : 0;
                statement.bindLong(3, (long) _tmp_1);
                final int _tmp_2 = entity.restricted ? 1 : 0;
                statement.bindLong(4, (long) _tmp_2);
                // The WHERE id at position 5 also comes from entity.id, so parameters 1 and 5
                // always carry the same value, and the row is matched by its own id and keeps it.
                final String _tmpId_2 = entity.id;
                if (_tmpId_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmpId_2);
                }
                break;
        }
    }
}
