/*
 * Stores communities per list type and reads them back in three forms: paged lists, a live single
 * row, and the set of types one community is stored under. Writes go through an InsertionAdapter
 * inside a Room transaction, and replaceType and insert wrap insertAll in a wider write. Reads
 * bind their arguments into a RoomSQLiteQuery. The text and number helpers and the shared
 * Converters turn each cursor row into a Community.
 */
package app.persistence.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.prefs.shared.Converters
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import java.util.concurrent.Callable
import paging.PageSource
import work.storage.InsertionAdapter

/**
 * The stored communities, one row per community and list (localType); the lists read page by
 * page in stored order, invalidated when the `community` table changes.
 */
class CommunityDaoImpl(@JvmField val database: RoomDatabase) {
    @JvmField
    val converters = Converters()

    @JvmField
    val insertAdapter = InsertionAdapter(this, database, 9)

    /**
     * Returns the row ids in the order of communities. The finally rolls the batch back unless
     * every insert returned, so a failure stores none of it.
     */
    fun insertAll(communities: List<Community>): List<*> {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val rowIds = insertAdapter.insertAndReturnIdsList(communities)
            database.setTransactionSuccessful()
            return rowIds
        } finally {
            database.endTransaction()
        }
    }

    /** The rows of [localType] become [communities]. */
    fun replaceType(localType: CommunityLocalType, communities: List<Community>) = database.runInTransaction {
        // Only the rows of this list type are removed, so a community also stored under another
        // type keeps that row. Delete and insert share one transaction, so a failed insert
        // restores the deleted rows.
        database.openHelper.writableDatabase.delete("community", "localType = ?", arrayOf(localType.name))
        insertAll(communities)
    }

    /** Stores [communities]; a row rewritten keeps its row id, its place in its list (INSERT OR REPLACE gives it a new, last one). */
    fun insert(communities: List<Community>) =
        database.insertKeepingRowIds("community", communities.map { it.id to it.localType?.name }) { insertAll(communities) }

    /** The first stored row whose id or slug is [idOrSlug], updated on every change of the table. */
    @Suppress("UNCHECKED_CAST")
    fun getCommunity(idOrSlug: String): LiveData<Community> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM community WHERE id = ? OR slug = ? LIMIT 1", 2)
        query.bindString(1, idOrSlug)
        // The same string is bound to both placeholders because it may be either an id or a slug.
        query.bindString(2, idOrSlug)
        return database.invalidationTracker.createLiveData<Community>(arrayOf("community"), false, CommunityLoader(CommunityQueryContext(database), query, 1) as Callable<Community?>)
    }

    /** The list types a community is stored under. */
    fun localTypesOf(id: String): List<CommunityLocalType> {
        val query = RoomSQLiteQuery.acquire("SELECT localType FROM community WHERE id = ?", 1)
        query.bindString(1, id)
        // Builds one element per cursor row, each read after its own moveToNext. A stored name
        // that is no CommunityLocalType constant makes valueOf throw. The query is released after
        // the cursor is closed.
        return database.query(query).use { cursor -> List(cursor.count) { cursor.moveToNext(); CommunityLocalType.valueOf(cursor.getString(0)) } }
            .also { query.release() }
    }

    fun getCommunitiesByType(localType: CommunityLocalType): DataSource.Factory<Int, Community> =
        Factory("SELECT * FROM community WHERE localType = ?", localType.name)

    fun getCommunitiesByTypeAndStatus(localType: CommunityLocalType, status: MembershipStatus): DataSource.Factory<Int, Community> =
        Factory("SELECT * FROM community WHERE localType = ? AND membershipStatus = ?", localType.name, status.name)

    private inner class Factory(private val sql: String, private vararg val args: String) : DataSource.Factory<Int, Community>() {
        // Each create acquires and binds a fresh query, so no two paged sources share one query
        // object. Arguments bind from position 1 in vararg order.
        override fun create(): DataSource<Int, Community> = PageSource(database,
            RoomSQLiteQuery.acquire(sql, args.size).also { q -> args.forEachIndexed { i, a -> q.bindString(i + 1, a) } }, "community") { community(it) }
    }

    /**
     * A NULL published stays null and any non-zero value is true. For communityIsPublic,
     * subscribed and kudosDisabled, NULL or any value other than 1 gives false. A NULL memberCount
     * becomes 0.
     */
    private fun community(c: Cursor) = Community(
        text(c, "id"), text(c, "slug"), text(c, "typeName"), number(c, "created"), text(c, "displayNameInitials"),
        text(c, "displayName"), text(c, "color"), number(c, "modified"), number(c, "publishDate"), text(c, "name"),
        text(c, "description"), text(c, "usedLanguage"), text(c, "defaultLanguage"), number(c, "published")?.let { it != 0L },
        converters.toCategories(text(c, "categories")), converters.toImageUrls(text(c, "imageUrls")), text(c, "visibility"),
        Converters.toMembershipStatus(text(c, "membershipStatus")), number(c, "communityIsPublic") == 1L,
        converters.toAppNavigation(text(c, "appNavigation")), converters.toTopApps(text(c, "topApps")),
        number(c, "subscribed") == 1L, number(c, "memberCount")?.toInt() ?: 0,
        converters.toPermissions(text(c, "permissions")), Converters.toCommunityLocalType(text(c, "localType")),
        number(c, "kudosDisabled") == 1L,
    )

    /**
     * getColumnIndexOrThrow throws when the cursor lacks the column, and a NULL cell gives null.
     * The same holds in number below.
     */
    private fun text(c: Cursor, column: String): String? =
        c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }

    private fun number(c: Cursor, column: String): Long? =
        c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getLong(it) }
}
