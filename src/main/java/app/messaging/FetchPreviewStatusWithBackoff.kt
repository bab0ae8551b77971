/*
 * Runs fetchPreviewStatus under retryWithBackoff with fixed retry settings and two FunctionGroup
 * callbacks, returning the status string it yields.
 */
package app.messaging

import app.timeline.details.MappingLambda as FunctionGroup
import retry.retryWithBackoff

suspend fun PreviewManager.fetchPreviewStatusWithBackoff(
    conversationId: String,
    messageId: String
): String? = retryWithBackoff(
    6,
    2000L,
    64000L,
    2.0,
    FunctionGroup(28),
    FunctionGroup(26)
) {
    fetchPreviewStatus(conversationId, messageId)
}
