/*
 * Sends a report of an item with the typed reason and exposes its progress and outcome as
 * LiveData. reportAbuse runs on coroutineCtx plus viewModelJob, picks the comment or the timeline
 * report call by target type, and turns the response into a success flag.
 */
package com.quaranix.messenger.android.feature.home.timeline.reportitem

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import com.quaranix.messenger.android.databinding.ActivityReportItemBinding
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import interactor.CommentsInteractor
import yf.TimelineInteractor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import translations.TranslationsRepository
import retrofit2.Response

class ReportItemViewModel(
  private val timelineInteractor: TimelineInteractor,
  private val coroutineCtx: CoroutineContext,
  private val commentsInteractor: CommentsInteractor,
  translationsRepository: TranslationsRepository,
  savedStateHandle: SavedStateHandle
) : BaseViewModel(translationsRepository), CoroutineScope {

  val itemId: String = savedStateHandle.get<String>("itemId") ?: ""
  /**
   * A missing type falls back to TIMELINE_ITEM, so the timeline report call is used.
   */
  val targetType: TargetTypeEnum = savedStateHandle.get<TargetTypeEnum>("itemType") ?: TargetTypeEnum.TIMELINE_ITEM
  private val viewModelJob = Job()
  override val coroutineContext: CoroutineContext
    get() = coroutineCtx + viewModelJob
  val reportSuccess = MutableLiveData<Boolean>()
  val loadingState = MutableLiveData<Boolean>()

  fun reportAbuse(binding: ActivityReportItemBinding, itemId: String, targetType: TargetTypeEnum) {
    launch {
      loadingState.postValue(true)
      try {
        // Only COMMENT uses the comments call, and every other type goes to the timeline report.
        if (targetType == TargetTypeEnum.COMMENT) {
          val response = commentsInteractor.reportComment(itemId, binding.reasonInput.text.toString())
          setReportSuccess(response)
        } else {
          val response = timelineInteractor.reportAbuse(itemId, binding.reasonInput.text.toString())
          setReportSuccess(response)
        }
      } catch (ex: Exception) {
        // A thrown error posts false, the same as a failed response.
        setReportSuccess(null)
      } finally {
        // Runs on both success and failure, so the activity's input is unlocked after every
        // attempt.
        loadingState.postValue(false)
      }
    }
  }

  fun setReportSuccess(response: Response<*>?) {
    // Success needs exactly 201, so a successful 200 response posts false, and so does null.
    reportSuccess.postValue(response != null && response.isSuccessful && response.code() == 201)
  }
}
