/*
 * Handles the page-info fragment's clicks by kind. Kind 0 toggles the subscription through the
 * host activity's view model, and any other kind opens the sender's page through the app link
 * resolver and the navigator.
 */
package evtaria

import android.view.View
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.messenger.android.io.persistence.data.Page
import kotlinx.coroutines.launch

class PageInfoClickListener (
    private val fragment: PageInfoFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                fragment.subscriptionListener.run {
                    // Falls back to Page.EMPTY while no page state has loaded, so the
                    // auto-subscribed check still has a value.
                    val page = viewModel.pageState.value?.data ?: Page.EMPTY
                    if (!page.autoSubscribed) {
                        val model = viewModel
                        model.launch { refreshPage(model) }
                    }
                }
            }
            else -> {
                // The link comes from the empty response template with only pageId set to senderId
                // and the type set to "page".
                fragment.navigator.navigate(
                    fragment.appLinkResolver.resolve(
                        AppResponse.EMPTY.copy(pageId = fragment.senderId, type = "page"),
                    ),
                )
            }
        }
    }
}
