/*
 * Bundles many unrelated deferred actions and factories behind one Action0: caseIndex selects a
 * branch of invoke, which casts the single captured object to the type that branch expects and
 * either performs a side effect and returns Unit, or builds and returns an object such as an
 * adapter, a paged LiveData or a string. A captured object of the wrong type fails with
 * ClassCastException only when invoke runs. Any index not matched by a listed case falls to the
 * final branch, which inverts an EnumMapping.
 */
package unnamed

import app.evtaria.ui.EvtaRiaAdapter
import android.content.Intent
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import com.quaranix.messenger.android.feature.channel.ChannelViewModel
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserActivity
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel
import com.quaranix.messenger.android.feature.home.notifications.NotificationsViewModel
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.feature.onboard.sso.ReceiveSsoCallbackActivity
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity
import com.quaranix.messenger.android.feature.settings.password.BiometricBlockedActivity
import d2.ComposeState
import da.Strings
import dd.ConsumerAdapter
import ed.CommunityListAdapter
import ed.WorkspaceFragment
import app.sharereceiver.ShareReceiverAdapter
import app.contacts.ContactsPagedSource
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import db.sqlite.SqlQuery
import serialization.registry.SchedulerPool
import m1.DataSourceMapper
import mc.PostBinding
import app.timeline.TimelineAdapter
import app.timeline.TimelineFragment
import app.timeline.details.TimelineItemBaseFragment
import os.Action0
import p.AppExecutors
import pg.SpacingItemDecoration
import rc.open
import app.base.NonNativeAppsFragment
import tj.RxLiveData
import tq.EmptyCallbacks
import u2.AuthorClick
import app.core.Dimensions
import app.core.EnumMapping
import app.core.Loading
import app.timeline.item.BookmarkAdapter
import wv.ChatBoxUtils
import app.channel.ChannelMessageMapper
import app.channellist.ErrorHandlerCallback
import app.onboard.ChangePasswordFragment
import app.onboard.OnboardingWelcomeFragment
import app.onboard.ViewerFragment
import xq.CallbackSource
import xq.TimedSource
import xq.WrappedSource
import yf.ComposeStateHolder
import z8.DataSourceFactory
import z8.FunctionWrapper
import z8.LambdaSourceFactory
import z8.PagedListConfigBuilder
import z8.PagedListLiveData
import z8.SuspendingSourceFactory

class CaseDispatchThunk(
    val captured: Any,
    val caseIndex: Int,
) : Action0 {
    /**
     * Branches 2 and 15 return the captured object itself after the cast, while 18, 20, 21 and 22
     * return the fragment's activity, which requireActivity throws for when the fragment is not
     * attached.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> {
            (captured as ComposeState<Boolean>).value = true
            Unit
        }
        1 -> {
            (captured as AuthorClick).perform()
            Unit
        }
        2 -> captured as ChatBoxUtils
        3 -> {
            val v = captured as NonNativeAppsFragment
            // Nothing is opened while the view model holds no app; otherwise the navigator builds
            // the target for that app and the launcher opens it.
            val response = v.viewModel.app
            if (response != null) {
                v.launcher.open(v.navigator.forApp(response))
            }
            Unit
        }
        4 -> {
            val activity = captured as SavedBookmarkActivity
            val factory = activity.bookMarkAdapterFactory
            // Items are spaced by 4 dp, converted to pixels for the current screen before being
            // handed to the decoration.
            val decoration = SpacingItemDecoration(Dimensions.dpToPx(4), 0, true)
            val component = factory.component
            val singleton = component.singleton
            // Every dependency is fetched from the factory component's singleton providers, the
            // image loader provider is asked twice, and the activity itself is passed in seven
            // argument positions.
            BookmarkAdapter(
                component.singleton.chatRepositoryProvider.get(),
                singleton.markdownRendererProvider.get(),
                singleton.imageLoaderProvider.get(),
                singleton.eventLoggerProvider.get(),
                singleton.imageLoaderProvider.get(),
                singleton.baseUrlResolverProvider.get(),
                activity,
                activity,
                activity,
                activity,
                activity,
                decoration,
                activity
            )
        }
        5 -> {
            val model = captured as ChannelViewModel
            val repository = model.messageRepository
            val channelId = model.channelId
            val dao = repository.dao
            // The channel id is embedded as a quoted SQL literal, so quotes inside it are doubled
            val sql = "SELECT message.id AS message_id, message.serverId AS message_serverId, message.channelId AS message_channelId, message.message AS message_message, message.notificationType AS message_notificationType, message.notificationArg1 AS message_notificationArg1, message.notificationArg2 AS message_notificationArg2, message.created AS message_created, message.contact AS message_contact, message.updatedId AS message_updatedId, message.syncingState AS message_syncingState, message.hasAttachments AS message_hasAttachments, message.deleted AS message_deleted,contact.id AS contact_id, contact.updatedId AS contact_updatedId, contact.firstName AS contact_firstName, contact.lastName AS contact_lastName, contact.displayName AS contact_displayName, contact.active AS contact_active, contact.follow AS contact_follow, contact.email AS contact_email, contact.status AS contact_status, contact.company AS contact_company, contact.jobTitle AS contact_jobTitle, contact.department AS contact_department, contact.mobile AS contact_mobile, contact.phone AS contact_phone, contact.location AS contact_location, contact.website AS contact_website, contact.languages AS contact_languages, contact.homeTown AS contact_homeTown, contact.skype AS contact_skype, contact.xing AS contact_xing, contact.linkedin AS contact_linkedin, contact.twitter AS contact_twitter, contact.facebook AS contact_facebook, contact.office AS contact_office, contact.education AS contact_education, contact.interests AS contact_interests, contact.projects AS contact_projects, contact.expertise AS contact_expertise, contact.about AS contact_about, contact.displayNameInitials AS contact_displayNameInitials, contact.color AS contact_color, contact.avatar AS contact_avatar, contact.birthday AS contact_birthday, contact.externalWorkspaceMember AS contact_externalWorkspaceMember, contact.slug AS contact_slug, contact.interactions AS contact_interactions, contact.customProperties AS contact_customProperties, contact.cover AS contact_cover, contact.room AS contact_room, contact.haiiloPronouns AS contact_haiiloPronouns, contact.hasMessagingPermission AS contact_hasMessagingPermission ,attachment.id AS attachment_id, attachment.serverId AS attachment_serverId, attachment.channelId AS attachment_channelId, attachment.name AS attachment_name, attachment.originalMimeType AS attachment_originalMimeType, attachment.contentType AS attachment_contentType, attachment.length AS attachment_length, attachment.created AS attachment_created, attachment.modified AS attachment_modified, attachment.downloadUrl AS attachment_downloadUrl, attachment.localUri AS attachment_localUri, attachment.fileId AS attachment_fileId, attachment.storage AS attachment_storage, attachment.storageAvailable AS attachment_storageAvailable, attachment.webViewLink AS attachment_webViewLink, attachment.width AS attachment_width, attachment.height AS attachment_height, attachment.displayName AS attachment_displayName, attachment.orientation AS attachment_orientation  FROM message LEFT JOIN contact ON message.contact = contact.id\nLEFT JOIN (\n  SELECT message_attachment.* FROM message_attachment\n  UNION ALL\n  SELECT message.id, NULL FROM message WHERE (message.message IS NOT NULL AND message.message != '')\n) extended_message_attachment ON (extended_message_attachment.messageId = message.id)\nLEFT JOIN attachment ON (attachment.id = extended_message_attachment.attachmentId)\nWHERE message.channelId = :channelId ORDER BY CASE WHEN message.serverId IS NULL THEN 0 ELSE 1 END, message.created DESC, attachment.created DESC "
                .replace(":channelId", Strings.concat("'", channelId.replace("'", "''"), "'"))
            // The query left-joins each message to its contact and, through a union of
            // message_attachment rows plus one attachment-less row for every message with
            // non-empty text, to its attachments, so a text message with two attachments yields
            // three rows. Rows with a null serverId sort ahead of the rest, then newest message
            // first and newest attachment first.
            val query = SqlQuery(sql)
            // Rows from the DAO factory are passed through ChannelMessageMapper, which receives
            // the view model, and the mapped factory wraps the raw one.
            val sourceFactory = DataSourceFactory(dao, query, 7)
            val mapper = ChannelMessageMapper(model, 4)
            val mapFunction = FunctionWrapper(1, mapper)
            val mappedFactory = DataSourceFactory(0, sourceFactory, mapFunction)
            val builder = PagedListConfigBuilder()
            // The initial load and each page hold 50 items, the prefetch distance is half a page,
            // and maxSize 150 equals three pages; placeholders are disabled.
            builder.enablePlaceholders = false
            builder.initialLoadSize = 50
            builder.setPageSize(50)
            builder.prefetchDistance = 25
            builder.maxSize = 150
            val config = builder.build()
            AppExecutors.ioThreadExecutor.asCoroutineDispatcher()
            // Both the source mapper and the suspending factory use the paging executor's
            // dispatcher; the main-thread executor's dispatcher is handed to the LiveData in
            // addition to it.
            val fetchDispatcher = model.pagingExecutor.asCoroutineDispatcher()
            val sourceMapper = DataSourceMapper(22, fetchDispatcher, mappedFactory)
            val suspendingFactory = SuspendingSourceFactory(fetchDispatcher, sourceMapper)
            val mainDispatcher = AppExecutors.mainThreadExecutor.asCoroutineDispatcher()
            // GlobalScope, not the view model's scope, is the scope handed to the LiveData.
            PagedListLiveData(GlobalScope, config, null, suspendingFactory, mainDispatcher, fetchDispatcher)
        }
        // The activity is both the owner of the adapter factory and the argument passed to create;
        // case 8 likewise receives the communities activity.
        6 -> (captured as ChannelGroupDetailsActivity).channelMembersAdapterFactory.create(captured)
        7 -> (captured as ChannelSingleDetailsActivity).channelMembersAdapterFactory.create(captured)
        8 -> CommunityListAdapter(captured as CommunitiesListActivity)
        9 -> {
            val fragment = captured as WorkspaceFragment
            // A missing arguments bundle or a missing senderId both yield an empty string, never
            // null.
            fragment.arguments?.getString("senderId") ?: ""
        }
        10 -> {
            (captured as ReportUserActivity).onBackPressed()
            Unit
        }
        11 -> {
            val model = captured as ReportUserViewModel
            // The state is switched to Loading before the report coroutine starts, so the screen
            // reflects the pending submission at once; launching in viewModelScope ties the
            // submission to the view model, which cancels it when cleared.
            model.uiState.update { it.copy(status = Loading) }
            model.viewModelScope.launch { model.submitReport() }
            Unit
        }
        12 -> {
            val activity = captured as HomeActivity
            activity.viewModel.refresher.refresh()
            // Dismiss the snackbar that is currently shown, if any
            activity.snackBarFactory.currentSnackbar?.dismissWith(3)
            Unit
        }
        13 -> {
            val model = captured as ChannelListViewModel
            val session = model.userSession
            // Whether the permissions include USE_MESSAGING is checked once, when this branch
            // runs, so a later permission change does not alter the flag passed to observe.
            val source = session.channels.observe(session.permissions().contains("USE_MESSAGING")).retry(5)
            val unit: TimeUnit? = TimeUnit.MILLISECONDS
            val scheduler = SchedulerPool.defaultScheduler
            if (unit == null) {
                throw NullPointerException("unit is null")
            }
            if (scheduler == null) {
                throw NullPointerException("scheduler is null")
            }
            // The source is wrapped with a millisecond unit on the pool's default scheduler,
            // errors go to the model's error handler through ErrorHandlerCallback, and results are
            // observed on the model's scheduler before being exposed as LiveData.
            val timed = TimedSource(source, unit, scheduler)
            val wrapped = WrappedSource(timed)
            val onError = ConsumerAdapter(27, ErrorHandlerCallback(model.errorHandler, 0))
            val observed = CallbackSource(wrapped, EmptyCallbacks.emptyAction, onError).observeOn(model.observeScheduler)
            RxLiveData.toLiveData(observed)
        }
        14 -> {
            (captured as NotificationsViewModel).notificationRepository.lastReadAt = System.currentTimeMillis()
            Unit
        }
        15 -> captured as ComposeStateHolder
        16 -> {
            // The adapter's create-item click target is treated as the timeline fragment, which
            // supplies the navigator and model; navigation uses the model's type, group id and
            // endless type with null as the fourth value, and the model is told of the click
            // afterwards.
            with((captured as TimelineAdapter).onClickTimelineCreateItem as TimelineFragment) {
                navigator.openCreateTimelineItem(this, model.timelineType, model.groupId, null, model.endlessType)
                model.onCreateItemClicked()
            }
            Unit
        }
        17 -> {
            val scrollView: NestedScrollView = (captured as PostBinding).createTimelineItemScrollView
            // The offset is the last child's bottom plus bottom padding minus the visible height
            // and current scroll: bottom 1200, padding 16, height 800 and scrollY 100 give 316.
            // The scroll view must have at least one child.
            val bottom = scrollView.getChildAt(scrollView.childCount - 1).bottom
            scrollView.u(0, scrollView.paddingBottom + bottom - scrollView.height - scrollView.scrollY, false)
            Unit
        }
        18 -> (captured as TimelineItemBaseFragment).requireActivity()
        19 -> {
            val navigator = (captured as OnBoardingActivity).navigator
            // With these flags the home screen starts in a fresh task, so the onboarding screens
            // do not remain behind it.
            val intent = Intent(navigator.activity, HomeActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.flags = 268468224
            navigator.startIntent(intent)
            Unit
        }
        20 -> (captured as ChangePasswordFragment).requireActivity()
        21 -> (captured as ViewerFragment).requireActivity()
        22 -> (captured as OnboardingWelcomeFragment).requireActivity()
        23 -> {
            val navigator = (captured as ReceiveSsoCallbackActivity).navigator
            // Same navigation as case 19, so the SSO callback screen is not left behind home.
            val intent = Intent(navigator.activity, HomeActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.flags = 268468224
            navigator.startIntent(intent)
            Unit
        }
        24 -> EvtaRiaAdapter(captured as EvtaRiaActivity)
        // The blocked-biometrics activity passes itself to its navigator factory, and the created
        // navigator is returned.
        25 -> (captured as BiometricBlockedActivity).navigatorFactory.create(captured)
        26 -> {
            val model = (captured as ShareReceiverAdapter).channelClickHandler2.viewModel
            val uris = model.uris.value
            // A null URI list does nothing; otherwise exactly one URI is required, so an empty
            // list or two URIs throw, and the single URI becomes the selected one.
            if (uris != null) {
                if (uris.size != 1) {
                    throw IllegalStateException("There is no URI to use as profile picture")
                }
                model.selectedUri.setValue(uris[0])
            }
            Unit
        }
        27 -> {
            val e = captured as ContactsPagedSource
            // Existing subscriptions are cleared before a new lambda factory, built from the same
            // invalidator, is installed.
            e.subscriptions.clear()
            e.update(LambdaSourceFactory(e.invalidator))
            Unit
        }
        else -> (captured as EnumMapping).mapping.entries.associate { it.value to it.key }
    }
}
