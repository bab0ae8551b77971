/*
 * Gives one communities tab a paged list read from the local DAO. It is filtered by the tab's
 * CommunityLocalType from saved state, and by membership status for the joined and invitations
 * tabs. The list is filled by server fetches through CommunityRepository. A fetch runs once when
 * the model is created and again when the local query loads no items, and each fetch turns the
 * loading flag on and then off. All coroutines run on the injected context plus a Job that is
 * cancelled in onCleared.
 */
package com.quaranix.messenger.android.feature.communities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import app.persistence.dao.CommunityDaoImpl
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*
import ig.CommunityRepository
import translations.TranslationsRepository
import app.core.SingleEventLiveData

class CommunitiesListViewModel @Inject constructor(
  private val communityRepository: CommunityRepository,
  private val coroutineCtx: CoroutineContext,
  translationsRepository: TranslationsRepository,
  communityDao: CommunityDaoImpl,
  savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

  /**
   * Parent of every launch in this scope; cancelling it in onCleared stops any fetch or join still
   * running.
   */
  private val job = Job()
  override val coroutineContext: CoroutineContext
    get() = coroutineCtx + job

  internal val pagedList: LiveData<PagedList<Community>>
  /**
   * A missing key falls back to ALL. A name that matches no enum value makes valueOf throw, so the
   * model cannot be created.
   */
  private val localType: CommunityLocalType = savedStateHandle.get<String>("communityLocalType").let {
    clt ->
    CommunityLocalType.valueOf(clt ?: CommunityLocalType.ALL.name)
  }
  private val loadingState = MutableLiveData<Boolean>()
  /** Whether the tab's communities are being loaded from the server ([refresh]). */
  val loading: LiveData<Boolean> get() = loadingState
  val errorEvent = SingleEventLiveData<Throwable>()

  init {
    // ALL filters on type only. INVITATIONS keeps INVITED memberships and JOINED keeps APPROVED
    // ones, so each tab reads a different slice of the same table.
    val dataSourceFactory = when (localType) {
      CommunityLocalType.ALL -> communityDao.getCommunitiesByType(
        localType
      ).map { it }
      CommunityLocalType.INVITATIONS -> communityDao.getCommunitiesByTypeAndStatus(
        localType, MembershipStatus.INVITED
      ).map { it }
      CommunityLocalType.JOINED -> communityDao.getCommunitiesByTypeAndStatus(
        localType, MembershipStatus.APPROVED
      ).map { it }
    }

    // Pages hold 20 rows; the other settings keep the paging library defaults.
    val pagedConfig = PagedList.Config.Builder()
        .setPageSize(20)
        .build()
    pagedList = LivePagedListBuilder(dataSourceFactory, pagedConfig)
        .setBoundaryCallback(object : PagedList.BoundaryCallback<Community>() {
          // This runs when the local query returns no rows at all. Together with the refresh in
          // init, an empty tab can start two fetches for the same type.
          override fun onZeroItemsLoaded() {
            refresh()
          }
        })
        .build()
    // The tab also asks the server when it opens: a community opened on its own before (a link, a search hit, a post's
    // author) is stored in the All list, which would otherwise list only it, never being empty.
    refresh()
  }

  val noPermissionSubtitle: LiveData<String> = getStringLiveData(R.string.shared_no_permission_subtitle)
  val leaveRequiredAdminError: LiveData<String> =
    getStringLiveData(R.string.community_leave_required_one_admin_error)
  val emptyWikiState: LiveData<String> = getStringLiveData(R.string.state_wiki_empty)
  val invitationEmptyState: LiveData<String> =
    getStringLiveData(R.string.community_invitation_empty_state)

  fun joinCommunity(community: Community) {
    launch {
      communityRepository.joinCommunity(community)
    }
  }

  fun refresh() {
    // Setting .value requires the main thread, so refresh must be called from there. The reset
    // below uses postValue because it may run on the injected context's thread.
    loadingState.value = true
    launch {
      communityRepository.fetchCommunities(localType)
      loadingState.postValue(false)
    }
  }

  /**
   * The job is cancelled before the base cleanup, so no fetch still running can post loading state
   * afterward.
   */
  override fun onCleared() {
    job.cancel()
    super.onCleared()
  }
}
