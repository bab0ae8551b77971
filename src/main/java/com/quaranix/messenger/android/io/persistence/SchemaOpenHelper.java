/*
 * Builds the SQLite open helper for a database from its configuration, version, identity hash,
 * table SQL and table names. The Room delegate made in create runs the CREATE statements and
 * records the hash on a new file, and drops each named table on a destructive migration. On open,
 * it hands the connection to the owner before notifying the registered callbacks. The callback
 * list is fetched through the Callbacks interface each time an event fires.
 */
package com.quaranix.messenger.android.io.persistence;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

/**
 * The open helper Room's compiler generates for a database: creates the schema, drops it on a
 * destructive migration and hands the opened database back to its RoomDatabase.
 */
final class SchemaOpenHelper {
    private SchemaOpenHelper() {
    }

    /**
     * Supplies the callback list when it is needed; a null result means there are none to notify.
     */
    interface Callbacks {
        List<? extends RoomDatabase.Callback> get();
    }

    static SupportSQLiteOpenHelper create(DatabaseConfiguration config, int version, String identityHash,
            String[] createSql, String[] tables, Callbacks callbacks, Consumer<SupportSQLiteDatabase> onOpen) {
        // identityHash is passed as both the expected hash and the legacy hash, so the stored
        // value must equal this one string.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(version) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                for (String sql : createSql) {
                    db.execSQL(sql);
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single hash row even if this runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                for (String table : tables) {
                    // Tables are dropped by name only, so a table missing from tables survives the
                    // migration.
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (callbacks.get() != null) {
                    for (RoomDatabase.Callback callback : callbacks.get()) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (callbacks.get() != null) {
                    for (RoomDatabase.Callback callback : callbacks.get()) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The owner's consumer runs first, so the callbacks see the database already wired
                // up.
                onOpen.accept(db);
                if (callbacks.get() != null) {
                    for (RoomDatabase.Callback callback : callbacks.get()) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before migrations run; onPostMigrate adds
                // nothing back.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, identityHash, identityHash);
        // The helper comes from the factory the config carries, opened under the config's name,
        // with the Room callback above handling create, upgrade and open.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build());
    }
}
