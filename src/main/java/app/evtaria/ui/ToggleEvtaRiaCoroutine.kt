/*
 * Flips a page's subscription through the view model's repository. Mandatory pages are left as
 * they are, subscribed pages are unsubscribed and all others are subscribed.
 */
package app.evtaria.ui

import com.quaranix.messenger.android.feature.evtaria.EvtaRiaViewModel
import com.quaranix.messenger.android.io.persistence.data.Page

internal suspend fun ToggleEvtaRiaCoroutine(viewModel: EvtaRiaViewModel, page: Page) {
    val pageRepository = viewModel.pageRepository
    when {
        // The value of the when expression is discarded, so this branch does nothing.
        page.isMandatory -> false
        page.isSubscribed -> pageRepository.unsubscribe(page)
        else -> pageRepository.subscribe(page)
    }
}
