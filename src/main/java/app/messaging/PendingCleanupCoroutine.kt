/*
 * Uploads one attachment with retries and sends any failure to the view model's error handler.
 * Whatever happens, the item is then dropped from the pending collection and the collection is
 * republished.
 */
package app.messaging

import errors.ErrorHandler as ErrorSink
import app.social.ui.SocialUiHelpers
import app.timeline.tracking.AttachmentUpload
import java.util.concurrent.CancellationException

internal suspend fun pendingCleanupCoroutine(
    viewModel: ServiceRepository,
    errorSink: ErrorSink,
    item: AttachmentUpload,
    key: String?,
): Any? =
    try {
        SocialUiHelpers.retryIO(
            block = { viewModel.upload(item) },
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops, instead of the error handler recording
        // it as an ordinary failure.
        throw e
    } catch (e: Throwable) {
        viewModel.errorHandler.onError(e)
    } finally {
        // The upload is no longer pending, whatever the outcome.
        viewModel.pending.remove(item.id)
        // Observers get the updated pending collection even when the upload failed or was
        // cancelled.
        viewModel.pendingLiveData.postValue(viewModel.pending)
    }
