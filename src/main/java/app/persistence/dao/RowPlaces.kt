package app.persistence.dao

import androidx.room.RoomDatabase

/**
 * Runs [insert], an INSERT OR REPLACE of the [table] rows keyed by [keys] (id and localType), in one transaction; each row
 * it replaces keeps its former row id, its place in its list (a replaced row would otherwise take the last one).
 */
fun <T> RoomDatabase.insertKeepingRowIds(table: String, keys: List<Pair<String?, String?>>, insert: () -> List<T>): List<T> = runInTransaction<List<T>> {
    val db = openHelper.writableDatabase
    val places = keys.map { (id, type) -> db.query("SELECT rowid FROM $table WHERE id = ? AND localType = ?", arrayOf<Any?>(id, type)).use { c -> if (c.moveToFirst()) c.getLong(0) else null } }
    insert().also { ids -> ids.zip(places).forEach { (new, old) -> if (old != null) db.execSQL("UPDATE $table SET rowid = ? WHERE rowid = ?", arrayOf(old, new)) } }
}
