/*
 * Defines a suspend extension that has the view model's wiki repository load the comment count for
 * one target and sender.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

suspend fun WikiArticleViewModel.fetchArticleContinuation(
    targetType: TargetTypeEnum,
    targetId: String,
    senderId: String,
) {
    wikiAppRepository.loadCommentCount(targetType, targetId, senderId)
}
