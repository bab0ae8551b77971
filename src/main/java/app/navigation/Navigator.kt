package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quaranix.messenger.android.io.persistence.data.Attachment
import navigation.UrlNavigator

/** Starts the app's screens and outside links from one host [activity]. */
open class Navigator(val activity: Activity) {

    val context: Context get() = activity

    fun launch(intent: Intent) = activity.startActivity(intent)

    fun start(intent: Intent) = activity.startActivity(intent)

    fun startActivity(intent: Intent) = activity.startActivity(intent)

    fun startIntent(intent: Intent) = activity.startActivity(intent)

    fun open(intent: Intent) = activity.startActivity(intent)

    fun openUrl(url: String?) = UrlNavigator.open(activity, url)

    fun openLink(url: String?) = UrlNavigator.open(activity, url)

    fun openInBrowser(url: String?) = UrlNavigator.open(activity, url)

    fun openUri(uri: Uri) = UrlNavigator.open(activity, uri.toString())

    fun openInWebView(url: String?) = UrlNavigator.open(activity, url)

    /** Opens [screen]; the video player is the app that views the video's address. */
    fun navigateTo(screen: navigation.ChatScreen) = when (screen) {
        is navigation.ChatScreen.VideoActivityScreen -> UrlNavigator.open(activity, screen.url)
    }

    /** The community [id] (its id or slug) on its details screen. */
    fun openCommunity(id: String?) = activity.startActivity(Intent().setClassName(activity,
        "com.quaranix.messenger.android.feature.communities.CommunityDetailsActivity").putExtra("communityIdOrSlug", id))

    /** The page [id] on its details screen. */
    fun openPage(id: String?) = activity.startActivity(Intent().setClassName(activity,
        "com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity").putExtra("pageItemId", id))

    /** The profile of the user [userId] ([userName]), at its web address [profileUrl]. */
    fun openUserProfile(userId: String?, userName: String?, profileUrl: String?) = UrlNavigator.open(activity, profileUrl)

    /** Shows the image at [index] of [images] (attachments or urls) in the app that views it. */
    fun openImageViewer(index: Int, images: List<Any?>) = when (val image = images.getOrNull(index)) {
        is Attachment -> UrlNavigator.open(activity, image.downloadUrl)
        else -> UrlNavigator.open(activity, image?.toString())
    }

    /**
     * The chat with the contact [contactId] ([single]: their one-to-one channel): the server hands
     * back the user's channel with the contact (made on first use), then its chat screen opens.
     * Only a chat screen knows the channels; failures go to its error handler.
     */
    fun openChat(contactId: String?, single: Boolean) {
        val chat = activity as app.channel.ChannelActivity
        val model = chat.viewModel
        model.channelsRepository.createChannel(contactId!!)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ channel ->
                activity.startActivity(Intent(activity, com.quaranix.messenger.android.feature.channel.SingleChannelActivity::class.java)
                    .putExtra("channelId", channel.id))
            }, { model.errorHandler.handle(it) })
    }

    // --- SCR2
    /** The profile of the contact [id] on its details screen ([fromList]: opened from a list). */
    fun openContact(id: String?, fromList: Boolean) = activity.startActivity(Intent().setClassName(activity,
        "com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity").putExtra("contactId", id))

    /** The timeline item at its web address [url], through the app's link routing. */
    fun openTimeline(url: String?) = UrlNavigator.open(activity, url)

    /** The images [images] in the viewer, starting at [position]. */
    fun showImages(position: Int, images: List<Any?>) = openImageViewer(position, images)

    companion object {
        /** The reply thread of comment [commentId] on its own screen, opened from [host]. */
        fun openSubComment(host: Activity, commentId: String?, isFromSearchScreen: Boolean, isFromNotification: Boolean) =
            host.startActivity(Intent(host, com.quaranix.messenger.android.feature.comments.SubCommentActivity::class.java)
                .putExtra("mainCommentId", commentId).putExtra("isFromSearchScreen", isFromSearchScreen)
                .putExtra("isFromNotification", isFromNotification))
    }
}
