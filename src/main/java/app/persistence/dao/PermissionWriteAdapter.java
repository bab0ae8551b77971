package app.persistence.dao;

import app.timeline.tracking.ItemFlags;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Kind 0 deletes a permissions row by id. Any other kind overwrites every column of the row whose
 * id matches.
 */
public final class PermissionWriteAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public PermissionWriteAdapter(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `permissions` WHERE `id` = ?";
            default:
                // UPDATE OR ABORT stops the statement on a constraint conflict. Parameters 1–9 are
                // the new values and 10 is the id in WHERE, so bind() must follow this column
                // order.
                return "UPDATE OR ABORT `permissions` SET `id` = ?,`edit` = ?,`like` = ?,`share` = ?,`comment` = ?,`delete` = ?,`actAsSender` = ?,`accessOriginalAuthor` = ?,`sticky` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (this.kind) {
            case 0:
                // Both kinds require an ItemFlags. Any other type throws ClassCastException.
                bind(statement, (ItemFlags) value);
                return;
            default:
                bind(statement, (ItemFlags) value);
                return;
        }
    }

    public final void bind(SupportSQLiteStatement statement, ItemFlags entity) {
        switch (this.kind) {
            case 0:
                // A delete binds only the id. A null id binds NULL, and `id` = NULL matches no
                // row.
                String str2 = entity.id;
                if (str2 == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, str2);
                    return;
                }
            default:
                Integer num = null;
                String str = entity.id;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                // The four plain booleans are never NULL and are stored as 1 or 0.
                statement.bindLong(2, entity.edit ? 1L : 0L);
                statement.bindLong(3, entity.like ? 1L : 0L);
                statement.bindLong(4, entity.share ? 1L : 0L);
                statement.bindLong(5, entity.comment ? 1L : 0L);
                Boolean bool = entity.delete;
                // Nullable Booleans keep NULL apart from false: null binds NULL, true binds 1 and
                // false binds 0.
                Integer valueOf = bool == null ? null : Integer.valueOf(bool.booleanValue() ? 1 : 0);
                if (valueOf == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, valueOf.intValue());
                }
                Boolean bool2 = entity.actAsSender;
                Integer valueOf2 = bool2 == null ? null : Integer.valueOf(bool2.booleanValue() ? 1 : 0);
                if (valueOf2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, valueOf2.intValue());
                }
                Boolean bool3 = entity.accessOriginalAuthor;
                Integer valueOf3 = bool3 == null ? null : Integer.valueOf(bool3.booleanValue() ? 1 : 0);
                if (valueOf3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, valueOf3.intValue());
                }
                Boolean bool4 = entity.sticky;
                if (bool4 != null) {
                    num = Integer.valueOf(bool4.booleanValue() ? 1 : 0);
                }
                if (num == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, num.intValue());
                }
                // The id is bound again for the WHERE clause. Since SET writes the same id, this
                // update never changes a row's id.
                String str3 = entity.id;
                if (str3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str3);
                }
                return;
        }
    }
}
