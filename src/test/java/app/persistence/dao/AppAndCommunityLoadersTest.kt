/*
 * Checks that AppResponseQuery and CommunityLoader turn raw SQL rows into AppResponse and
 * Community objects, parsing the JSON text columns and reading integer flags as booleans. The rows
 * are built from literal SELECTs with column aliases, so no table has to be filled first. Each
 * loader gets a DatabaseHolder or CommunityQueryContext around the in-memory database, a prepared
 * query and a mode number. For AppResponseQuery, mode 0 returns the whole list and mode 1 returns
 * one row or null, as the casts and asserts show.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppAndCommunityLoadersTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own empty database;
     * allowMainThreadQueries lets the loaders run straight on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Two literal rows: a1 fills every column, including JSON text for _permissions and settings,
     * while a2 leaves nearly all columns NULL, with active 0 and group 'g'. The aliases are the
     * column names the loader reads, and key and group are backquoted because both are SQL
     * keywords.
     */
    private val appRows = "SELECT 'a1' AS id, 'wiki' AS `key`, 'Wiki' AS displayName, NULL AS slug, 'app' AS typeName, " +
        "1 AS active, 's1' AS senderId, 'hr' AS senderSlug, 'page' AS senderType, 'HR' AS senderName, 'f1' AS rootFolderId, " +
        "'{\"manage\":true}' AS _permissions, NULL AS `group`, '{\"x\":\"y\"}' AS settings, 'de' AS defaultLanguage " +
        "UNION ALL SELECT 'a2', 'blog', NULL, NULL, NULL, 0, NULL, NULL, NULL, NULL, NULL, NULL, 'g', NULL, NULL"

    @Test
    fun appRowsAreMappedWithTheirJsonColumns() {
        val apps = AppResponseQuery(DatabaseHolder(db), RoomSQLiteQuery.acquire(appRows, 0), 0).call() as List<*>
        val first = apps[0] as AppResponse
        assertEquals(2, apps.size)
        assertEquals(listOf("a1", "wiki", "Wiki", null, "app"), listOf(first.id, first.key, first.displayName, first.slug, first.typeName))
        assertTrue(first.active)
        // The JSON text {"manage":true} is parsed into the values map, giving mapOf("manage" to
        // true).
        assertEquals(mapOf("manage" to true), first.permissions!!.values)
        assertEquals(mapOf("x" to "y"), first.settings!!.values)
        // The a2 row, with NULL columns and active 0, must equal an AppResponse built from only
        // id, key and group, so the loader's result for NULL and 0 matches the constructor
        // defaults.
        assertEquals(AppResponse(id = "a2", key = "blog", group = "g"), apps[1])

        // DESC order puts a2 first, so getting a2 back shows that mode 1 returns the first row and
        // not the last one.
        val single = AppResponseQuery(DatabaseHolder(db), RoomSQLiteQuery.acquire("$appRows ORDER BY id DESC", 0), 1).call()
        assertEquals("a2", (single as AppResponse).id)
        // The outer filter matches no row, so in single-row mode the loader returns null instead
        // of throwing.
        assertNull(AppResponseQuery(DatabaseHolder(db), RoomSQLiteQuery.acquire("SELECT * FROM ($appRows) WHERE id = 'none'", 0), 1).call())
    }

    @Test
    fun aCommunityRowIsMappedAndNoRowGivesNull() {
        // One literal community row: published is the integer 2, categories, appNavigation and
        // topApps are JSON arrays, imageUrls is a JSON object, and membershipStatus and localType
        // are stored as enum names.
        val sql = "SELECT 'c1' AS id, 'team' AS slug, 'workspace' AS typeName, 5 AS created, 'T' AS displayNameInitials, " +
            "'Team' AS displayName, '#fff' AS color, NULL AS modified, NULL AS publishDate, 'Team' AS name, 'd' AS description, " +
            "'en' AS usedLanguage, 'en' AS defaultLanguage, 2 AS published, '[{\"name\":\"x\"}]' AS categories, " +
            "'{\"avatar\":\"a\"}' AS imageUrls, 'PUBLIC' AS visibility, 'ADMIN' AS membershipStatus, 1 AS communityIsPublic, " +
            "'[{\"routes\":[\"r\"]}]' AS appNavigation, '[{\"key\":\"wiki\",\"active\":true}]' AS topApps, 0 AS subscribed, " +
            "7 AS memberCount, NULL AS permissions, 'JOINED' AS localType, 0 AS kudosDisabled"
        val community = CommunityLoader(CommunityQueryContext(db), RoomSQLiteQuery.acquire(sql, 0), 0).loadCommunity()!!

        // created 5 comes back as 5L, the NULL modified stays null, and published 2 reads as true
        // because any nonzero value counts as true.
        assertEquals(listOf("c1", 5L, null, true), listOf(community.id, community.created, community.modified, community.published))
        assertEquals(mapOf("name" to "x"), community.categories!![0].values)
        assertEquals("a", community.imageUrls!!.avatar)
        assertEquals(MembershipStatus.ADMIN, community.membershipStatus)
        assertEquals(listOf("r"), community.appNavigation!![0].values["routes"])
        // The topApps JSON holds only key and active, so the parsed AppResponse equals one built
        // from just those two fields.
        assertEquals(listOf(AppResponse(key = "wiki", active = true)), community.topApps)
        assertFalse(community.subscribed)
        assertEquals(7, community.memberCount)
        assertEquals(CommunityLocalType.JOINED, community.localType)
        // With mode 2 and a filter that matches nothing, loadCommunity returns null.
        assertNull(CommunityLoader(CommunityQueryContext(db), RoomSQLiteQuery.acquire("SELECT * FROM ($sql) WHERE id = 'x'", 0), 2).loadCommunity())
    }
}
