/*
 * Suspending call that runs the article view model's periodicReload and returns when it does.
 */
package app.wiki.ui

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel

internal class WikiArticleInitCoroutine(private val model: WikiArticleViewModel) {
    suspend operator fun invoke() {
        model.periodicReload()
    }
}
