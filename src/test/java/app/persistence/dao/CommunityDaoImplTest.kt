/*
 * Checks that the community DAO's paged queries filter by local type, and by local type plus
 * membership status, and that a stored community, including its topApps list, reads back equal. A
 * small helper loads the first page from each returned DataSource.Factory.
 */
package app.persistence.dao

import androidx.paging.PositionalDataSource
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityDaoImplTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Builds communities whose id also serves as slug and name; only status and local type vary,
     * and topApps always holds one wiki app.
     */
    private fun community(id: String, status: MembershipStatus, type: CommunityLocalType) = Community(id, id, "workspace", 1L,
        null, "C $id", null, null, null, id, null, null, null, true, null, null, "PUBLIC", status, true, null,
        listOf(AppResponse(key = "wiki")), false, 3, null, type)

    /**
     * Creates a positional source and loads up to 10 rows from position 0, keeping the list given
     * to the three-argument callback.
     */
    private fun load(factory: androidx.paging.DataSource.Factory<Int, Community>): List<Community> {
        var loaded: List<Community> = emptyList()
        (factory.create() as PositionalDataSource<Community>).loadInitial(PositionalDataSource.LoadInitialParams(0, 10, 10, false),
            object : PositionalDataSource.LoadInitialCallback<Community>() {
                override fun onResult(data: List<Community>, position: Int, totalCount: Int) { loaded = data }
                override fun onResult(data: List<Community>, position: Int) = Unit
            })
        return loaded
    }

    @Test
    fun listsReadTheirTypeAndStatusAndAStoredRowRoundTrips() {
        val dao = db.communityDao()
        val joined = community("c1", MembershipStatus.APPROVED, CommunityLocalType.JOINED)
        // c1 is inserted twice, once as ALL and once as JOINED. Each query below finds its own
        // copy, so both rows are kept, set apart by local type.
        dao.insertAll(listOf(community("c1", MembershipStatus.APPROVED, CommunityLocalType.ALL), joined,
            community("c2", MembershipStatus.INVITED, CommunityLocalType.ALL), community("c3", MembershipStatus.INVITED, CommunityLocalType.INVITATIONS)))

        // c3 is stored only as INVITATIONS, so the ALL list holds c1 and c2.
        assertEquals(listOf("c1", "c2"), load(dao.getCommunitiesByType(CommunityLocalType.ALL)).map { it.id })
        assertEquals(listOf(joined), load(dao.getCommunitiesByTypeAndStatus(CommunityLocalType.JOINED, MembershipStatus.APPROVED)))
        // c3 is the only INVITATIONS row and its status is INVITED, so asking for APPROVED gives
        // an empty page.
        assertEquals(emptyList<Community>(), load(dao.getCommunitiesByTypeAndStatus(CommunityLocalType.INVITATIONS, MembershipStatus.APPROVED)))
    }
}
