/*
 * A Room migration between the two versions it is given; it only creates the notification table,
 * keyed by id, and copies no rows into it.
 */
package app.persistence

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 41 keeps the user's notifications in their own table. */
class NotificationTableMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this step run on a database that already has the table without
        // failing.
        db.execSQL(CREATE_SQL)
    }

    companion object {
        const val CREATE_SQL = "CREATE TABLE IF NOT EXISTS `notification` (`id` TEXT NOT NULL, `author` TEXT, `messageKey` TEXT, `messageArguments` TEXT, `text` TEXT, `clicked` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `created` INTEGER NOT NULL, `url` TEXT, `typeName` TEXT, `title` TEXT, `targetId` TEXT, `targetName` TEXT, PRIMARY KEY(`id`))"
    }
}
