/*
 * Checks the database migrations. One test opens a version 37 file through the app's own database
 * provider and confirms it reaches version 41 with the expected schema. The other tests run single
 * migrations on hand-built raw files. openAt creates a file at a chosen version with a given
 * schema, and columns reads the column names from it.
 */
package app.prefs.shared

import android.content.Context
import androidx.room.Room
import app.di2.AppComponent2
import data.DataModule
import providers.DataModuleFactory
import java.util.concurrent.Executor
import com.quaranix.messenger.android.ProvidedCoyoApplication
import androidx.room.RoomSQLiteQuery
import androidx.room.migration.Migration
import app.persistence.dao.UploadListQueryTask
import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Stops the Koin context after each test.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Opens a raw SQLite file without Room. create runs only when the file is new, and onUpgrade
     * does nothing, so reopening at a higher version changes only the version number. The file is
     * created or upgraded when writableDatabase is first read.
     */
    private fun openAt(version: Int, name: String = "migrations-test.db", create: (SupportSQLiteDatabase) -> Unit): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name)
                .callback(object : SupportSQLiteOpenHelper.Callback(version) {
                    override fun onCreate(db: SupportSQLiteDatabase) = create(db)
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                }).build()
        )

    private fun columns(db: SupportSQLiteDatabase, table: String): Map<String, String?> =
        db.query("PRAGMA table_info(`$table`)").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) to c.getString(4) else null }.toMap()
        }

    /** A database left at version 37 by an older install opens through the app's database provider, stepped up to 41. */
    @Test
    fun theAppsDatabaseStepsAStoredVersion37UpTo41() {
        val app = context as ProvidedCoyoApplication
        // The app's start opened its database already (its unsent messages' pass reads it): it is stopped, closed and left at version 37 instead.
        app.stopGraphExecutors()
        (app.component as AppComponent2).coyoDatabase.get().let { it as CoyoDatabase }.close()
        // Deletes the file so openAt's create block runs and the file starts at version 37 with
        // only the tables below.
        context.deleteDatabase("messenger.db")
        openAt(37, "messenger.db") {
            it.execSQL("CREATE TABLE attachment (id TEXT NOT NULL PRIMARY KEY, name TEXT)")
            it.execSQL("CREATE TABLE contact (id TEXT NOT NULL PRIMARY KEY, displayName TEXT)")
            it.execSQL("CREATE TABLE time_tracking (id TEXT)")
            // A stored contact row lets the test check the value that the new contact column gives
            // existing rows.
            it.execSQL("INSERT INTO contact (id, displayName) VALUES ('u1', 'Ann')")
        }.apply { writableDatabase; close() }

        // Runs every task at once on the calling thread, so the provider's work is done before the
        // next line.
        val direct = Executor { it.run() }
        val db = DataModuleFactory.provideCoyoDatabase(DataModule(), context, direct, direct, direct, app.sharedPrefsStorage)
        // Reading writableDatabase is what opens the file and runs the migrations from 37.
        val sqlite = db.openHelper.writableDatabase
        assertEquals(41, sqlite.version)
        sqlite.query("SELECT hasMessagingPermission FROM contact WHERE id = 'u1'").use {
            it.moveToFirst()
            // The existing contact row gets 0 in hasMessagingPermission.
            assertEquals(0, it.getInt(0))
        }
        // No sqlite_master entry means the time_tracking table was dropped along the way.
        assertFalse(sqlite.query("SELECT name FROM sqlite_master WHERE name = 'time_tracking'").use { it.moveToFirst() })
        assertEquals(true, columns(sqlite, "attachment").containsKey("orientation"))
        // The notification table was not created at version 37, so the migrations must have
        // created it with a targetId column.
        assertEquals(true, columns(sqlite, "notification").containsKey("targetId"))
        db.close()
    }

    @Test
    fun from15To16LetsStoredUploadsBeReadWithTheOriginalFlagOff() {
        // The version 15 table lacks the column that the 15 to 16 migration adds.
        openAt(15) {
            it.execSQL("CREATE TABLE file_upload (id TEXT NOT NULL PRIMARY KEY, serverUid TEXT, localUri TEXT, filename TEXT, contentType TEXT, length INTEGER, created INTEGER NOT NULL, uploaded INTEGER, uploadState TEXT)")
            it.execSQL("INSERT INTO file_upload (id, created, uploadState) VALUES ('f1', 5, 'QUEUED')")
        }.apply { writableDatabase; close() }
        // Reopening at 16 only bumps the version, so the schema change is made by the explicit
        // migrate call that follows.
        val helper = openAt(16) {}
        FileUploadSendOriginalMigration(15, 16).migrate(helper.writableDatabase)
        helper.close()

        // The steps from 16 to 41 are no-ops, so the 15 to 16 change is the only migration applied
        // to this file.
        val db = Room.databaseBuilder(context, CoyoDatabase::class.java, "migrations-test.db").allowMainThreadQueries()
            .addMigrations(*(16 until 41).map { v -> object : Migration(v, v + 1) { override fun migrate(db: SupportSQLiteDatabase) = Unit } }.toTypedArray())
            .build()
        val rows = UploadListQueryTask(db.fileUploadDao(), RoomSQLiteQuery.acquire("SELECT * FROM file_upload", 0), 2).call()
        // The last value is false, so a row stored before the migration reads back with the flag
        // off. The columns missing from the raw insert read as null.
        assertEquals(listOf(AttachmentUpload("f1", null, null, null, null, null, 5L, null, UploadState.QUEUED, false)), rows)
        db.close()
    }

    @Test
    fun channelAndContactMigrationsAddColumnsAndResetSyncMarkers() {
        // The markers are seeded so the test can check which keys each migration removes.
        val prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        prefs.edit().putLong("channel-sync-marker-min", 5).putLong("contact-sync-marker-max", 9)
            .putLong("contact-sync-marker-min", 1).commit()
        val storage = SharedPrefsStorage(prefs, context.resources, Moshi.Builder().build())
        val helper = openAt(14) {
            it.execSQL("CREATE TABLE contact (id TEXT NOT NULL PRIMARY KEY)")
            it.execSQL("CREATE TABLE channel (id TEXT NOT NULL PRIMARY KEY)")
            it.execSQL("INSERT INTO channel (id) VALUES ('c1')")
        }
        val db = helper.writableDatabase

        // The contact migration removes both contact markers but leaves the channel marker at 5.
        ContactCustomPropertiesMigration(storage).migrate(db)
        assertFalse(prefs.contains("contact-sync-marker-min") || prefs.contains("contact-sync-marker-max"))
        assertEquals(5L, prefs.getLong("channel-sync-marker-min", 0))
        ChannelMutedMigration(storage).migrate(db)
        // The channel migration then removes the channel marker.
        assertFalse(prefs.contains("channel-sync-marker-min"))

        assertEquals(true, "customProperties" in columns(db, "contact"))
        db.query("SELECT muted FROM channel").use {
            it.moveToFirst()
            // The existing channel row gets 0 in the new muted column.
            assertEquals(0, it.getInt(0))
        }
        helper.close()
    }
}
