package com.quaranix.messenger.android.feature.home.timeline.shareitem

import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException
import sharepost.ShareItemState
import translations.Failure
import java.io.IOException

/** Loads the post [id] of [type] into [state]; a failed load goes to [failure] and leaves [state] as it was. */
internal suspend fun ShareItemViewModel.loadInitialState(
    type: String,
    id: String,
    state: MutableStateFlow<ShareItemState>,
    failure: MutableStateFlow<Failure>,
) {
    try {
        state.value = shareItemRepository.getShareItemState(type, id)
    } catch (e: HttpException) {
        failure.value = Failure(e.message(), e)
    } catch (e: IOException) {
        failure.value = Failure(e.message.orEmpty(), e)
    }
}
