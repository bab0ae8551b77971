package evtaria

import android.view.View
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.PageResult
import com.quaranix.winside.engage.android.R

/** The page's state reaches its screen: the header shows the page's title. */
fun EvtaRiaDetailActivity.onPageStateUpdated(state: PageResult) {
    binding.collapsingToolbar.title = state.data?.title
}

/** A page the user may not see (403) says so; any other failed load hides the subscribe button. */
fun PageInfoFragment.renderEmptyStateOrCheckPermissions(status: Int) {
    when (status) {
        200 -> Unit
        403 -> requireBaseActivity().showNoPermissions(getString(R.string.shared_no_permission_subtitle))
        else -> binding.pageSubscribe.visibility = View.GONE
    }
}

/** A page as an app link (its id as the sender, [type] as the type name). */
fun com.quaranix.messenger.android.io.model.receive.AppResponse.copy(pageId: String, type: String) =
    copy(senderId = pageId, typeName = type)

/** Resolves a page's app link to the page's id. */
object PageLinkResolver {
    fun resolve(app: com.quaranix.messenger.android.io.model.receive.AppResponse): String? = app.senderId
}

val PageInfoFragment.appLinkResolver: PageLinkResolver get() = PageLinkResolver

/** Opens the page [pageId] on its screen. */
fun app.navigation.Navigator.navigate(pageId: String?) = openPage(pageId)

/**
 * The user's relation to the page (see calculateStatus) reaches the screen: its info part (added
 * once, for the page the screen was opened for) shows the follow button as auto-followed, followed or to follow.
 */
fun EvtaRiaDetailActivity.onPageStatusUpdated(status: String?) {
    val container = binding.fragmentContainer.id
    val info = supportFragmentManager.findFragmentById(container) as? PageInfoFragment
        ?: PageInfoFragment().also {
            it.arguments = androidx.core.os.bundleOf("senderId" to intent.getStringExtra("pageItemId"))
            supportFragmentManager.beginTransaction().replace(container, it).commitNow()
        }
    when (status) {
        "auto" -> info.showAutoSubscribeState()
        "subscribed" -> info.showSubscribedState()
        "none" -> info.binding.run { pageSubscribe.setBackgroundResource(R.drawable.ripple_subscribe_page_background); pageSubscribeText.setText(R.string.page_subscribe_button) }
    }
}
