package work.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.CacheRecord;
import app.timeline.tracking.FileRecord;
import app.timeline.tracking.ItemFlags;
import app.timeline.tracking.RemoteKey;

/**
 * The insert statements of the DAOs; the variant picks the table. Variant 1 is the plain INSERT
 * that an upsert starts with, every other variant replaces a row with the same primary key.
 */
public final class InsertionAdapter extends EntityInsertionAdapter {
    public final int variant;
    public final Object dao;

    public InsertionAdapter(Object dao, RoomDatabase database, int variant) {
        super(database);
        this.dao = dao;
        this.variant = variant;
    }

    @Override
    protected String createQuery() {
        switch (variant) {
            case 0:
                return "INSERT OR REPLACE INTO `eventRemoteKeys` (`id`,`prevPage`,`nextPage`) VALUES (?,?,?)";
            case 1:
                return "INSERT INTO `eventRemoteKeys` (`id`,`prevPage`,`nextPage`) VALUES (?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `permissions` (`id`,`edit`,`like`,`share`,`comment`,`delete`,`actAsSender`,`accessOriginalAuthor`,`sticky`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 13:
                return "INSERT OR REPLACE INTO `video_preview_data` (`id`,`thumbnailUrl`) VALUES (?,?)";
            case 15:
                return "INSERT OR REPLACE INTO `channel_draft` (`channelId`,`draft`) VALUES (?,?)";
            default:
                throw new IllegalStateException("No insert statement for variant " + variant);
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object value) {
        switch (variant) {
            case 0:
            case 1: {
                RemoteKey entity = (RemoteKey) value;
                bindString(statement, 1, entity.eventId);
                bindInteger(statement, 2, entity.prevKey);
                bindInteger(statement, 3, entity.nextKey);
                return;
            }
            case 5: {
                ItemFlags entity = (ItemFlags) value;
                bindString(statement, 1, entity.id);
                statement.bindLong(2, entity.edit ? 1L : 0L);
                statement.bindLong(3, entity.like ? 1L : 0L);
                statement.bindLong(4, entity.share ? 1L : 0L);
                statement.bindLong(5, entity.comment ? 1L : 0L);
                bindBoolean(statement, 6, entity.delete);
                bindBoolean(statement, 7, entity.actAsSender);
                bindBoolean(statement, 8, entity.accessOriginalAuthor);
                bindBoolean(statement, 9, entity.sticky);
                return;
            }
            case 13: {
                FileRecord entity = (FileRecord) value;
                bindString(statement, 1, entity.id);
                bindString(statement, 2, entity.thumbnailUrl);
                return;
            }
            case 15: {
                CacheRecord entity = (CacheRecord) value;
                bindString(statement, 1, entity.channelId);
                bindString(statement, 2, entity.draft);
                return;
            }
            default:
                throw new IllegalStateException("No insert statement for variant " + variant);
        }
    }

    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private static void bindInteger(SupportSQLiteStatement statement, int index, Integer value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    private static void bindBoolean(SupportSQLiteStatement statement, int index, Boolean value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value ? 1L : 0L);
        }
    }
}
