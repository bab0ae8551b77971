package app.messaging

import consumers.ConsumerAdapter
import kotlinx.coroutines.rx2.await
import services.RxFunctionAdapter

suspend fun PreviewManager.fetchPreviewStatus(
    conversationId: String,
    messageId: String
): String? {
    val imagesPreviewStatus = api.getImagesPreviewStatus(conversationId, messageId)
    val previewStatus = br.l_2(imagesPreviewStatus, RxFunctionAdapter(1, PreviewStatusBodyMapper.INSTANCE), 0)
    val previewStatusWithErrorHandling =
        br.i_2(previewStatus, ConsumerAdapter(23, PreviewErrorHandler(this, 1)), 0)
    return previewStatusWithErrorHandling.await().status
}
