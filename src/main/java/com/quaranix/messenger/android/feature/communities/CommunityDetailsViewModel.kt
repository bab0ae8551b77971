/*
 * Loads one community, named by id or slug from saved state, for the detail screen. A
 * MediatorLiveData copies each local repository emission and pushes non-null ones into
 * communityTrigger. Member count, admin status and an analytics event are derived from that
 * trigger. A server fetch starts when the model is created, and a failure is passed to the error
 * handler and to errorEvent. Coroutines run on the injected context plus a Job that is cancelled
 * when the model is cleared.
 */
package com.quaranix.messenger.android.feature.communities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import base.FeatureManager
import errors.ErrorHandler
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*
import repository.AnalyticsEventRepository
import ig.CommunityRepository
import translations.TranslationsRepository
import app.core.AnalyticsTracker
import app.core.SingleEventLiveData

class CommunityDetailsViewModel @Inject constructor(
  val featureManager: FeatureManager,
  val communityRepository: CommunityRepository,
  val analyticsEventRepository: AnalyticsEventRepository,
  private val coroutineCtx: CoroutineContext,
  private val errorHandler: ErrorHandler,
  translationsRepository: TranslationsRepository,
  val mixpanelManager: AnalyticsTracker,
  savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

  private val job = Job()
  override val coroutineContext: CoroutineContext
    get() = coroutineCtx + job

  override fun onCleared() {
    super.onCleared()
    job.cancel()
  }

  /**
   * Captured once, when the model is created; the activity uses it as the start of every duration
   * it reports.
   */
  val startTime: Long = System.currentTimeMillis()
  /**
   * If the key is missing, both the lookup and the fetch use an empty string.
   */
  private val communityIdOrSlug: String = savedStateHandle.get<String>(
      "communityIdOrSlug"
  ) ?: ""

  val communityTrigger = MutableLiveData<Community>()
  val communityData: MediatorLiveData<Community> = MediatorLiveData()
  /**
   * Each trigger value is mapped by reading communityData, which addSource sets just before the
   * trigger. While the mapped value is observed, every emission from an APPROVED member also sends
   * the "Community View Info Screen" event again.
   */
  val memberCount = communityTrigger.map {
    communityData.value?.membershipStatus?.let { status ->
      if (status == MembershipStatus.APPROVED) {
        analyticsEventRepository.trackEvent("Community View Info Screen")
      }
    }
    communityData.value?.memberCount
  }

  /**
   * Only ADMIN counts; an APPROVED member gives false.
   */
  val isAdmin = communityTrigger.map { community ->
    community.membershipStatus == MembershipStatus.ADMIN
  }

  private val loading = MutableLiveData<Boolean>()

  val navigateEvent: SingleEventLiveData<Community> = SingleEventLiveData()
  val errorEvent: SingleEventLiveData<Throwable> = SingleEventLiveData()

  init {
    val communityIdentifiers =
      communityRepository.getCommunity(communityIdOrSlug)

    // loading is never exposed by this model. It is set true on the creating thread and posted
    // false once fetchCommunity returns, on success or after an error.
    loading.value = true
    launch {
      fetchCommunity()
      loading.postValue(false)
    }

    // Null rows still reach communityData, but only real communities reach the trigger. The source
    // runs only while communityData has an active observer.
    communityData.addSource(communityIdentifiers) { community ->
      communityData.value = community
      if (community != null) communityTrigger.value = community
    }
  }

  val noPermissionSubtitle: LiveData<String> = getStringLiveData(R.string.shared_no_permission_subtitle)
  val leaveRequiredAdminError: LiveData<String> =
    getStringLiveData(R.string.community_leave_required_one_admin_error)
  val cancelRequestButton: LiveData<String> = getStringLiveData(R.string.community_cancel_request_button)

  fun requestMembership(community: Community) {
    launch {
      communityRepository.requestMembership(community)
    }
  }

  /** Fetches the community; a failure goes to the error handler and to errorEvent (the screen closes). */
  private suspend fun fetchCommunity() {
    try {
      communityRepository.fetchCommunityOrThrow(communityIdOrSlug)
    } catch (e: kotlinx.coroutines.CancellationException) {
      throw e
    } catch (e: Exception) {
      errorHandler.handle(e)
      errorEvent.postValue(e)
    }
  }
}
