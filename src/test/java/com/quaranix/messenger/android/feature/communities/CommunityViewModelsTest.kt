/*
 * Builds the community view models directly, over one repository and DAO on an in-memory database
 * and the fixture's signed-in API, with IO as their dispatcher. Each test observes the models'
 * LiveData with observeForever to keep it active, then polls with net.waitFor until the loaded
 * values arrive. Saved-state keys take the place of navigation arguments. stop closes the database
 * before stopping the fixture.
 */
package com.quaranix.messenger.android.feature.communities

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.network.NetworkFixture
import app.persistence.dao.CommunityDaoImpl
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import ig.CommunityRepository
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.AnalyticsEventRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class CommunityViewModelsTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).build()
    /**
     * The same DAO is shared by the repository and the list models, so whatever one stores the
     * others read.
     */
    private val dao = CommunityDaoImpl(db)
    private val repository = CommunityRepository(net.api, dao, net.errorHandler)
    private val translations = TranslationsRepository(net.context.resources, { emptyMap() })
    private val analytics = AnalyticsEventRepository()

    @After
    fun stop() {
        db.close()
        net.stop()
    }

    /**
     * The community to load is passed under the key "communityIdOrSlug"; the tests pass both a
     * slug ("design") and an id ("c3").
     */
    private fun details(idOrSlug: String) = CommunityDetailsViewModel(FeatureManager(net.prefs), repository, analytics, Dispatchers.IO,
        net.errorHandler, translations, AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        SavedStateHandle(mapOf("communityIdOrSlug" to idOrSlug)))

    /**
     * The list's type, such as ALL or JOINED, is passed under "communityLocalType".
     */
    private fun list(type: String) = CommunitiesListViewModel(repository, Dispatchers.IO, translations, dao, SavedStateHandle(mapOf("communityLocalType" to type)))

    @Test
    fun detailsLoadBySlugWithTheMemberCountAndAMembersViewIsTracked() {
        // There are three memberships (APPROVED, ADMIN, INVITED), and the awaited count is 2, so
        // the INVITED one is not counted.
        net.backend.putCommunity("c1", "design", "Design", members = mapOf(net.userId to "APPROVED", "u2" to "ADMIN", "u3" to "INVITED"))
        val model = details("design")
        val counts = mutableListOf<Int?>()
        // The empty observers only keep communityData and isAdmin active so that their values can
        // be read.
        model.communityData.observeForever { }
        model.memberCount.observeForever { counts += it }
        model.isAdmin.observeForever { }

        net.waitFor { counts.contains(2) }
        assertEquals("Design", model.communityData.value!!.name)
        // isAdmin is false because the user's own membership is APPROVED, not ADMIN.
        assertEquals(false, model.isAdmin.value)
        assertEquals("Community View Info Screen", analytics.pendingEvents.first())
    }

    @Test
    fun anEmptyListFetchesItsTypeAndAJoinedCommunityTurnsApproved() {
        net.backend.putCommunity("c1", "design", "Design")
        net.backend.putCommunity("c2", "hr", "HR", members = mapOf(net.userId to "APPROVED"))
        val all = list("ALL")
        val shown = mutableListOf<List<Community>>()
        // Each paged list emitted is copied into shown, so later emissions never change earlier
        // entries.
        all.pagedList.observeForever { shown += it.toList() }
        net.waitFor { shown.lastOrNull()?.size == 2 }
        assertEquals(listOf("Design", "HR"), shown.last().map { it.name })

        // The info model finds its community under "senderId", here c1.
        val info = CommunityInfoViewModel(Dispatchers.IO, repository, SavedStateHandle(mapOf("senderId" to "c1")), translations)
        info.communityInfo.observeForever { }
        // The first community shown is Design (c1), which has no members, so after the join the
        // count of 1 is the user alone.
        all.joinCommunity(shown.last().first())
        net.waitFor { info.communityInfo.value?.membershipStatus == MembershipStatus.APPROVED }
        assertEquals(1, info.communityInfo.value!!.memberCount)

        val joined = list("JOINED")
        joined.pagedList.observeForever { shown += it.toList() }
        // The JOINED list must then hold both c1 and c2, each APPROVED.
        net.waitFor { shown.last().size == 2 && shown.last().all { it.membershipStatus == MembershipStatus.APPROVED } }
    }

    @Test
    fun aPrivateCommunityRefusesAJoinButTakesARequest() {
        net.backend.putCommunity("c3", "board", "Board", visibility = "PRIVATE")
        val model = details("c3")
        model.communityData.observeForever { }
        net.waitFor { model.communityData.value != null }
        val community = model.communityData.value!!

        // A list model with no saved state is built here only to call joinCommunity.
        CommunitiesListViewModel(repository, Dispatchers.IO, translations, dao, SavedStateHandle()).joinCommunity(community)
        net.waitFor { net.errorHandler.errors.value != null }
        // The join is refused: the no-permission subtitle is reported through the shared error
        // handler, and the community stays NONE.
        assertEquals(net.context.getString(com.quaranix.winside.engage.android.R.string.shared_no_permission_subtitle), net.errorHandler.errors.value)
        assertEquals(MembershipStatus.NONE, model.communityData.value!!.membershipStatus)

        model.requestMembership(community)
        // A request, unlike a join, is recorded by the backend against the private community.
        net.waitFor { net.backend.membershipRequests["c3"]?.contains(net.userId) == true }
    }

    @Test
    fun aFailedFetchIsReportedAndNothingIsShown() {
        // With maintenance on, the fetch fails; the failure is reported, and communityData is
        // never set.
        net.backend.maintenance = true
        val model = details("missing")
        model.communityData.observeForever { }
        net.waitFor { net.errorHandler.errors.value != null }
        assertNull(model.communityData.value)
    }
}
