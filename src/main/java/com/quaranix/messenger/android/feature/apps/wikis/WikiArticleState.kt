/*
 * Four states of the wiki list: loading, empty, a displayable error, or the loaded articles; only
 * Success carries data.
 */
package com.quaranix.messenger.android.feature.apps.wikis

import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/** What the wiki list shows. */
sealed class WikiArticleState {
    object Loading : WikiArticleState()
    object Empty : WikiArticleState()
    object DisplayableError : WikiArticleState()
    data class Success(val articles: List<WikiArticle>) : WikiArticleState()
}
