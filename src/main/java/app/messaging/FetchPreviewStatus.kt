/*
 * Fetches the image preview status of one message: the API result is mapped to its body, errors
 * are passed to PreviewErrorHandler, and the suspended await yields the status string.
 */
package app.messaging

import com.quaranix.messenger.android.io.model.receive.ImagesPreviewStatusResponse
import consumers.FunctionConsumer as ConsumerAdapter
import kotlinx.coroutines.rx2.await
import services.RxFunctionAdapter

suspend fun PreviewManager.fetchPreviewStatus(
    conversationId: String,
    messageId: String
): String? {
    val imagesPreviewStatus = api.getImagesPreviewStatus(conversationId, messageId)
    val previewStatus = imagesPreviewStatus.map(RxFunctionAdapter(1, PreviewStatusBodyMapper.INSTANCE))
    val previewStatusWithErrorHandling =
        previewStatus.doOnError(ConsumerAdapter(23, PreviewErrorHandler(this, 1)))
    return (previewStatusWithErrorHandling.await() as ImagesPreviewStatusResponse).status
}
