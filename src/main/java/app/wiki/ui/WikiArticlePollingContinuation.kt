/*
 * Polls the like state of one target forever while the calling coroutine lives, and reports each
 * failed fetch without stopping the loop.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import kotlinx.coroutines.delay

suspend fun WikiArticleViewModel.pollWikiArticle(
    targetType: TargetTypeEnum,
    targetId: String,
    senderId: String,
) {

    // The loop ends only when the coroutine is cancelled, which delay notices while suspended.
    while (true) {
        try {
            // Catching here means one failed fetch is reported and the next attempt still happens
            // a minute later.
            likesRepository.fetchLikes(targetType, targetId, hashMapOf(senderId to senderId))
        } catch (e: Exception) {
            errorHandler.report(e)
        }
        // Waits 60,000 ms, one minute, between fetches, counted from the end of each fetch
        // attempt.
        delay(60000L)
    }

}
