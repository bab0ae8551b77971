/*
 * Records a like change on a wiki article, and a feature flag decides whether that goes through
 * the reactions repository or the likes repository.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum

suspend fun saveWikiArticle(
    viewModel: WikiArticleViewModel,
    appId: String,
    articleId: String,
    parentType: TargetTypeEnum,
    parentId: String,
    communityId: String,
    makeCall: Boolean,
) {
    with(viewModel) {

        // With reactions enabled, makeCall and communityId are unused and a single toggle call is
        // made; exceptions from that call are not caught here.
        if (featureManager.isReactionsEnabled()) {
            socialReactionsRepository.toggleReaction(
                appId,
                articleId,
                parentType,
                parentId
            )
        } else {
            try {
                // True likes after logging an analytics event; false unlikes without tracking, and
                // failures in either case go to errorHandler.
                if (makeCall) {
                    mixpanelManager.trackLike(
                        communityId = parentId,
                        contentType = parentType.value,
                        contentId = articleId
                    )
                    likesRepository.like(
                        parentType,
                        parentId,
                        communityId,
                    )
                } else {
                    likesRepository.unlike(
                        parentType,
                        parentId,
                        communityId,
                    )
                }
            } catch (e: Exception) {
                errorHandler.handle(e)
            }
        }
    }
}
