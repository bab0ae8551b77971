package app.persistence.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.prefs.shared.Converters
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import java.util.concurrent.Callable

/**
 * The community table: one row per community and list type (ALL, INVITATIONS, JOINED) it was
 * fetched for. Rows are read with [CommunityLoader].
 */
open class CommunityDaoImpl(private val database: RoomDatabase) {
    private val queryContext = CommunityQueryContext(database)

    /** The first stored row whose id or slug is [idOrSlug], updated on every change of the table. */
    @Suppress("UNCHECKED_CAST")
    fun getCommunity(idOrSlug: String): LiveData<Community> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM community WHERE id = ? OR slug = ? LIMIT 1", 2)
        query.bindString(1, idOrSlug)
        query.bindString(2, idOrSlug)
        return database.invalidationTracker.createLiveData<Community>(arrayOf("community"), false, CommunityLoader(queryContext, query, 1) as Callable<Community?>)
    }

    fun getCommunitiesByType(localType: CommunityLocalType): DataSource.Factory<Int, Community> =
        factory("localType = ?", localType.name)

    fun getCommunitiesByTypeAndStatus(localType: CommunityLocalType, status: MembershipStatus): DataSource.Factory<Int, Community> =
        factory("localType = ? AND membershipStatus = ?", localType.name, status.name)

    /** The list types a community is stored under. */
    fun localTypesOf(id: String): List<CommunityLocalType> {
        val query = RoomSQLiteQuery.acquire("SELECT localType FROM community WHERE id = ?", 1)
        query.bindString(1, id)
        return database.query(query).use { cursor -> List(cursor.count) { cursor.moveToNext(); CommunityLocalType.valueOf(cursor.getString(0)) } }
            .also { query.release() }
    }

    fun insert(communities: List<Community>) = database.runInTransaction { communities.forEach(::write) }

    /** The rows of [localType] become [communities]. */
    fun replaceType(localType: CommunityLocalType, communities: List<Community>) = database.runInTransaction {
        database.openHelper.writableDatabase.delete("community", "localType = ?", arrayOf(localType.name))
        communities.forEach(::write)
    }

    private fun write(community: Community) {
        val values = ContentValues().apply {
            put("id", community.id)
            put("slug", community.slug)
            put("typeName", community.typeName)
            put("created", community.created)
            put("displayNameInitials", community.displayNameInitials)
            put("displayName", community.displayName)
            put("color", community.color)
            put("modified", community.modified)
            put("publishDate", community.publishDate)
            put("name", community.name)
            put("description", community.description)
            put("usedLanguage", community.usedLanguage)
            put("defaultLanguage", community.defaultLanguage)
            put("published", community.published)
            put("imageUrls", queryContext.converters.fromImageUrls(community.imageUrls))
            put("visibility", community.visibility)
            put("membershipStatus", community.membershipStatus?.name)
            put("communityIsPublic", community.communityIsPublic)
            put("subscribed", community.subscribed)
            put("memberCount", community.memberCount)
            put("permissions", queryContext.converters.fromPermissions(community.permissions))
            put("localType", (community.localType ?: CommunityLocalType.ALL).name)
        }
        database.openHelper.writableDatabase.insert("community", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /** Rows matching [where], by name; a new source is made whenever the table changes. */
    private fun factory(where: String, vararg args: String) = object : DataSource.Factory<Int, Community>() {
        override fun create(): DataSource<Int, Community> = RowsSource(where, args)
    }

    private inner class RowsSource(private val where: String, private val args: Array<out String>) : PositionalDataSource<Community>() {
        private val observer = object : InvalidationTracker.Observer(arrayOf("community")) {
            override fun onInvalidated(tables: Set<String>) {
                database.invalidationTracker.removeObserver(this)
                invalidate()
            }
        }

        init {
            database.invalidationTracker.addObserver(observer)
        }

        private fun count(): Int = select("SELECT COUNT(*) FROM community WHERE $where", args).use { it.moveToFirst(); it.getInt(0) }

        private fun rows(offset: Int, limit: Int): List<Community> {
            val keys = select("SELECT id, localType FROM community WHERE $where ORDER BY name, id LIMIT ? OFFSET ?", arrayOf<Any>(*args, limit.toLong(), offset.toLong()))
                .use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getString(0) to cursor.getString(1) } }
            return keys.mapNotNull { (id, type) ->
                val query = RoomSQLiteQuery.acquire("SELECT * FROM community WHERE id = ? AND localType = ?", 2)
                query.bindString(1, id)
                query.bindString(2, type)
                CommunityLoader(queryContext, query, 2).loadCommunity()
            }
        }

        private fun select(sql: String, values: Array<out Any>) =
            RoomSQLiteQuery.acquire(sql, values.size).let { query ->
                values.forEachIndexed { i, value -> if (value is Long) query.bindLong(i + 1, value) else query.bindString(i + 1, value as String) }
                database.query(query).also { query.release() }
            }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Community>) {
            val total = count()
            val position = computeInitialLoadPosition(params, total)
            callback.onResult(rows(position, computeInitialLoadSize(params, position, total)), position, total)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Community>) {
            callback.onResult(rows(params.startPosition, params.loadSize))
        }
    }
}
