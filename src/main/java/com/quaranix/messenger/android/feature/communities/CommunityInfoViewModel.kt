/*
 * Exposes the locally stored community whose id is saved under "senderId". Repeated equal values
 * are filtered out, and a leave-button label is read once through the base class.
 */
package com.quaranix.messenger.android.feature.communities

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*
import ig.CommunityRepository
import translations.TranslationsRepository

class CommunityInfoViewModel @Inject constructor(
  private val coroutineCtx: CoroutineContext,
  communityRepository: CommunityRepository,
  savedStateHandle: SavedStateHandle,
  translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {

  private var job = Job()
  override val coroutineContext: CoroutineContext
    get() = coroutineCtx + job

  /**
   * A missing key looks up an empty string. distinctUntilChanged drops any value that equals the
   * previous one, so observers miss no real change but skip duplicate writes.
   */
  val communityInfo: LiveData<Community> = communityRepository.getCommunity(
      savedStateHandle.get<String>("senderId") ?: ""
  ).distinctUntilChanged()

  val leaveButtonLabel = getString(R.string.community_leave_button)

  /**
   * The cancelled job is replaced, so coroutineContext gives an active job again if anything
   * launches after clearing.
   */
  override fun onCleared() {
    job.cancel()
    job = Job()
  }
}
