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

    /** The in-app profile of the user [userId] ([userName]; [profileUrl] is its web address). */
    fun openUserProfile(userId: String?, userName: String?, profileUrl: String?) = openContact(userId, false)

    /** Shows [images] (a chat's attachments, or picture addresses) on the photo screen from [index]. */
    fun openImageViewer(index: Int, images: List<Any?>) = openPhotos(index, images)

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

    /**
     * The app lock (the security screen in unlock mode). A notification's payload travels on in
     * the launch extras it was read from, so the lock screen can route it after the unlock.
     */
    fun openAppLock(showAppLogo: Boolean, firebasePayload: com.quaranix.messenger.android.io.model.receive.FirebasePayload?) {
        val intent = Intent(activity, com.quaranix.messenger.android.feature.settings.password.SecurityActivity::class.java)
            .putExtra(com.quaranix.messenger.android.feature.settings.password.SecurityActivity.EXTRA_GO_TO_UNLOCK, true)
            .putExtra("key_initial_unlock", true)
            .putExtra("key_show_app_logo", showAppLogo)
        if (firebasePayload != null) activity.intent?.extras?.let(intent::putExtras)
        activity.startActivity(intent)
    }

    fun openLock(showAppLogo: Boolean, firebasePayload: com.quaranix.messenger.android.io.model.receive.FirebasePayload?) =
        openAppLock(showAppLogo, firebasePayload)

    /** The chat of [chatId], as a notification opens it: the screen of the stored channel's type (one-to-one when not stored). */
    fun openChannel(fromNotification: Boolean, chatId: String) {
        val db = ((activity.application as app.components.ComponentOwner).component as app.di2.AppComponent2).coyoDatabase.get() as androidx.room.RoomDatabase
        io.reactivex.Single.fromCallable { db.query("SELECT type FROM channel WHERE id = ?", arrayOf(chatId)).use { if (it.moveToFirst()) it.getString(0).orEmpty() else "" } }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ type -> openChannel(fromNotification, chatId, com.quaranix.messenger.android.io.persistence.data.ChannelType.values().firstOrNull { it.name == type }) },
                { openChannel(fromNotification, chatId, null) })
    }

    /** The sign-in screen; [clearTask] leaves it alone in a new task. */
    fun showLogin(clearTask: Boolean) = activity.startActivity(
        Intent(activity, com.quaranix.messenger.android.feature.onboard.OnBoardingActivity::class.java).also {
            if (clearTask) it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    )

    /** An outside page, as the surveys menu item opens it. */
    fun browseToUrl(url: String?) = UrlNavigator.open(activity, url)
    /** The timeline item [id]'s details screen; [openEditor] and [scrollToComments] go along as extras. */
    fun openTimelineItem(id: String?, openEditor: Boolean = false, scrollToComments: Boolean = false, isStory: Boolean = false) =
        activity.startActivity(Intent(activity, com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity::class.java)
            .putExtra("timelineItemId", id).putExtra("openEditor", openEditor)
            .putExtra("scrollToComments", scrollToComments).putExtra("isStory", isStory))

    fun openItemDetail(id: String?) = openTimelineItem(id)

    fun openPost(postId: String?, isReadyForFav: Boolean = false) = openTimelineItem(postId, isStory = isReadyForFav)

    fun openPostDetail(id: String?, scrollToComments: Boolean = false, editMode: Boolean = false) =
        openTimelineItem(id, openEditor = editMode, scrollToComments = scrollToComments)

    /** The sender's own screen: a page's or a community's (as its typeName says), else a colleague's profile. */
    fun openSenderProfile(sender: app.timeline.tracking.CommentCounts) = when (sender.typeName) {
        "page" -> openPage(sender.id)
        "workspace" -> openCommunity(sender.id)
        else -> activity.startActivity(Intent(activity,
            com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java).putExtra("contactId", sender.id))
    }

    fun openProfile(sender: app.timeline.tracking.CommentCounts) = openSenderProfile(sender)

    fun openImages(index: Int, images: List<*>) = openPhotos(index, images)

    /** Hands the file at [url] to an app that shows [mimeType]. */
    fun openFile(url: String?, mimeType: String?) =
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimeType))

    /** As [openFile]; the reply thread hands the file's name in place of [mimeType], and its type is then guessed from that name. */
    fun downloadFile(url: String?, mimeType: String?) =
        openFile(url, mimeType?.takeIf { '/' in it } ?: mimeType?.let { app.messaging.MimeTypeGuesser().guess(it) })

    fun openEvent(idOrSlug: String?) = activity.startActivity(Intent(activity,
        com.quaranix.messenger.android.feature.events.EventDetailsActivity::class.java).putExtra("eventIdOrSlug", idOrSlug))

    /** The article [news] on the articles screen. */
    fun openArticle(news: app.timeline.tracking.BlogArticle) = activity.startActivity(Intent(activity,
        com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity::class.java).putExtra("newsItem", news))

    fun openBlogArticle(loadPerApp: Boolean, senderId: String, appId: String, articleId: String, commentId: String?) =
        activity.startActivity(Intent(activity, com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity::class.java)
            .putExtra("newsItem", app.timeline.tracking.BlogArticle(id = articleId, appId = appId, senderId = senderId))
            .putExtra("loadPerApp", loadPerApp).putExtra("mainCommentId", commentId))

    /** The post composer, opened from [fragment] for the user [userId]; [key] is its first action (a picker, or none). */
    fun openImagePicker(fragment: androidx.fragment.app.Fragment, userId: String?, userName: String?, key: String, avatar: String?) =
        fragment.startActivityForResult(Intent(activity, com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity::class.java)
            .putExtra("key_initial_action", key).putExtra("senderId", userId).putExtra("senderName", userName)
            // The feed's kind ("personal" or "sender"): the composer of the user's own feed is titled as a new post.
            .putExtra("timelineType", (fragment as? app.timeline.TimelineFragment)?.viewModel?.timelineKind), 3)

    /** The replies to the comment [mainCommentId]; with [edit] the comment is put in the thread's input to be changed. [fromDetails] goes along as an extra. */
    fun openComments(mainCommentId: String?, edit: Boolean, fromDetails: Boolean) =
        activity.startActivity(Intent(activity, com.quaranix.messenger.android.feature.comments.SubCommentActivity::class.java)
            .putExtra("parentComment", mainCommentId).putExtra("edit", edit).putExtra("fromDetails", fromDetails))
    /** The profile of the contact [id] on its details screen ([fromList]: opened from a list). */
    fun openContact(id: String?, fromList: Boolean) = activity.startActivity(Intent(activity,
        com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity::class.java).putExtra("contactId", id))

    /** The timeline item at its web address [url], through the app's link routing. */
    fun openTimeline(url: String?) = UrlNavigator.open(activity, url)

    /** The images [images] in the viewer, starting at [position]. */
    fun showImages(position: Int, images: List<Any?>) = openImageViewer(position, images)

    /** The replies of the comment [commentId] (by [sender], [senderId]); the like state goes along. */
    fun onCommentChanged(commentId: String?, liked: Boolean?, likeEnabled: Boolean?, sender: app.timeline.tracking.CommentCounts?, senderId: String?) =
        openComments(commentId, false, false)

    /** The profile of the comment's [sender]. */
    fun onPermissionsChanged(sender: app.timeline.tracking.CommentCounts) = openProfile(sender)

    fun download(url: String?, mimeType: String?) = downloadFile(url, mimeType)

    /** The comment [commentId] in its thread, its text in the input to be changed there, as a reply's Edit does. */
    fun edit(commentId: String?, liked: Boolean?, likeEnabled: Boolean?) = openComments(commentId, true, false)

    /** The profile of [sender], whose permissions changed. */
    fun setPermissions(sender: app.timeline.tracking.CommentCounts) = openProfile(sender)

    /** Sharing [args]' item: a chooser for its name. */
    fun createAction(args: options.ItemActionArgs): Intent = Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, args.name), null)

    /** The reply thread of [commentId]. */
    fun openSubComment(commentId: String?, isFromSearchScreen: Boolean, isFromNotification: Boolean) =
        openSubComment(activity, commentId, isFromSearchScreen, isFromNotification)

    /** The web address of the blog article [params] names (its app, sender and id); null without an article id. */
    fun getArticleUrl(params: com.quaranix.messenger.android.io.persistence.data.TimelinePage.Params?): String? =
        params?.id?.let { "https://${hostProvider.host()}/pages/${params.senderId}/apps/blog/${params.appId}/view/$it" }

    /** The web address of the wiki article [params] names (a wiki share's card); null without an article id. */
    fun articleUrl(params: com.quaranix.messenger.android.io.persistence.data.TimelinePage.Params?): String? =
        params?.id?.let { "https://${hostProvider.host()}/pages/${params.senderId}/apps/wiki/${params.appId}/list/view/$it" }

    /** The likers of the item [targetId] of [targetType] (a file where not named), in a sheet over this screen. */
    fun openLikes(targetId: String?, targetType: com.quaranix.messenger.android.io.model.receive.TargetTypeEnum =
        com.quaranix.messenger.android.io.model.receive.TargetTypeEnum.FILE) {
        val host = activity as? androidx.fragment.app.FragmentActivity ?: return
        app.likes.ui.LikesListFragment().apply {
            arguments = android.os.Bundle().apply { putString("key_id", targetId); putString("key_type", targetType.value) }
        }.show(host.supportFragmentManager, "likes")
    }

    /** As [openLikes], the type given by its server name ([targetType]; a file where unknown). */
    fun showLikes(targetId: String?, targetType: String) = openLikes(targetId,
        com.quaranix.messenger.android.io.model.receive.TargetTypeEnum.fromValue(targetType)
            ?: com.quaranix.messenger.android.io.model.receive.TargetTypeEnum.FILE)

    /** The profile of [sender] (a liker picked in the likes list). */
    fun navigate(sender: app.timeline.tracking.CommentCounts) = openProfile(sender)

    companion object {
        /** The reply thread of comment [commentId] on its own screen, opened from [host]. */
        fun openSubComment(host: Activity, commentId: String?, isFromSearchScreen: Boolean, isFromNotification: Boolean) =
            host.startActivity(Intent(host, com.quaranix.messenger.android.feature.comments.SubCommentActivity::class.java)
                .putExtra("parentComment", commentId).putExtra("isFromSearchScreen", isFromSearchScreen)
                .putExtra("isFromNotification", isFromNotification))
    }
    /** Names the backend host the web addresses of the app's items are on. */
    val hostProvider: app.prefs.shared.SharedPrefsStorage
        get() = ((activity.application as app.components.ComponentOwner).component as app.di2.AppComponent2).getSharedPrefsStorage().get()

    /** The chat of [chatId] from the chats list: a group channel's chat screen for a group, else the one-to-one chat. */
    fun openChannel(fromNotification: Boolean, chatId: String, type: com.quaranix.messenger.android.io.persistence.data.ChannelType?) =
        activity.startActivity(channelIntent(fromNotification, chatId, type))

    /** The chat screen of [chatId]: a group's for a group ([type]), else a one-to-one chat's. */
    private fun channelIntent(fromNotification: Boolean, chatId: String, type: com.quaranix.messenger.android.io.persistence.data.ChannelType?) =
        Intent(activity, if (type == com.quaranix.messenger.android.io.persistence.data.ChannelType.GROUP) com.quaranix.messenger.android.feature.channel.GroupChannelActivity::class.java
            else com.quaranix.messenger.android.feature.channel.SingleChannelActivity::class.java)
            .putExtra("channelId", chatId).putExtra("fromNotification", fromNotification)
    /** The pictures [images] (their addresses, or attachments) paged on the photo screen, [index] shown first. */
    fun openPhotos(index: Int, images: List<*>) = activity.startActivity(Intent(activity, com.quaranix.messenger.android.feature.photo.PhotoDetailActivity::class.java)
        .putParcelableArrayListExtra(com.quaranix.messenger.android.feature.photo.PhotoDetailExtras.PHOTO_LIST_KEY, ArrayList(images.mapNotNull {
            when (it) {
                null -> null
                is Attachment -> com.quaranix.messenger.android.io.persistence.data.ImageSource(it.width?.toInt() ?: 0, it.height?.toInt(), it.mimeType, it.downloadUrl)
                else -> com.quaranix.messenger.android.io.persistence.data.ImageSource(0, null, null, it.toString())
            }
        }))
        .putExtra(com.quaranix.messenger.android.feature.photo.PhotoDetailExtras.PHOTO_INITIAL_POSITION_KEY, index))
    /** Opens a search result by its type: a colleague's profile, an event, a timeline post or a blog article (its id names it); other types open nothing here. */
    fun jump(target: timeline.JumpTarget) {
        when (target.entityType) {
            "user" -> openContact(target.entityId, false)
            "event" -> openEvent(target.entityId)
            "timeline-item" -> openTimelineItem(target.entityId)
            "blog-article" -> openArticle(app.timeline.tracking.BlogArticle(id = target.entityId.orEmpty(), appId = target.blogId))
        }
    }

    fun page(id: String?, teamId: String?, title: String?) = openPage(id)

    fun pages(id: String?) = openPage(id)

    fun folders(id: String?) = openCommunity(id)

    fun navigateToCommunities(id: String?) = openCommunity(id)

    /** The blog [blogId] is a page's app: its page opens. */
    fun blogDetails(blogId: String?) = openPage(blogId)

    /** The file's details screen. */
    fun openAndroidFile(file: app.filedetails.FileInfo) = activity.startActivity(Intent(activity,
        com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity::class.java)
        .putExtra("file", app.filedetails.File(file.fileId, null, null, file.fileName)))

    fun navigate(intent: Intent) = activity.startActivity(intent)

    /** Back to the home screen, closing the screens above it. */
    fun navigateHome() = activity.startActivity(Intent(activity,
        com.quaranix.messenger.android.feature.home.HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    fun openNews(article: app.timeline.tracking.BlogArticle) = openArticle(article)

    /** A featured post (from the dashboard) on its details screen. */
    fun openPost(featured: Boolean, itemId: String?) = openTimelineItem(itemId)
    /**
     * The chat of [channel] (a group's chat screen for a group); with [recreateHomeActivity] the task starts anew at the
     * home screen, with the chat over it, so Back from the chat lands on home rather than on the screens that led there.
     */
    fun open(channel: app.timeline.tracking.Channel2, recreateHomeActivity: Boolean) {
        if (!recreateHomeActivity) return openChannel(false, channel.id, channel.type)
        activity.startActivities(arrayOf(Intent(activity, com.quaranix.messenger.android.feature.home.HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK), channelIntent(false, channel.id, channel.type)))
        activity.finish()
    }
    /** The app's texts (the graph's translations repository). */
    val translationsProvider: translations.TranslationsRepository
        get() = ((activity.application as app.components.ComponentOwner).component as app.di2.AppComponent2).translationsRepositoryProvider.get()

    /** The app's stored settings. */
    val preferences: app.prefs.shared.SharedPrefsStorage get() = hostProvider
}
