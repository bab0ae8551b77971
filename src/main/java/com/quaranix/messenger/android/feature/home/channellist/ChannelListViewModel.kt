/*
 * Backs the channel list screen: it builds one raw SQL query from the signed-in user's id and the
 * current search text, and feeds it through a paged data source into LiveData that the screen
 * observes. Each search change rebuilds the query and swaps the new paged list into a single
 * mediator, so observers never resubscribe. Alongside that it pins and unpins channels, wipes the
 * local database, and exposes translated texts and a contact lookup. The view model is also a
 * coroutine scope whose jobs end when it is cleared.
 */
package com.quaranix.messenger.android.feature.home.channellist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.persistence.dao.ChannelDao
import app.persistence.dao.ContactDao
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import base.BaseViewModel
import base.FeatureManager
import androidx.sqlite.db.SimpleSQLiteQuery
import io.reactivex.rxjava3.disposables.CompositeDisposable
import errors.ErrorHandler
import androidx.arch.core.executor.ArchTaskExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.asExecutor
import paging.ColleagueDataSourceFactory
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import io.reactivex.rxjava3.core.Scheduler
import channels.ChannelsRepository
import translations.TranslationsRepository
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

/**
 * Any child coroutine launched on this view model runs on the injected context; RxJava work is
 * held in disposables; both are released together in onCleared.
 */
class ChannelListViewModel(
    private val mainScheduler: Scheduler,
    val channelsRepository: ChannelsRepository,
    private val contactDao: ContactDao,
    private val sharedPrefsStorage: SharedPrefsStorage,
    val viewModelErrorHandler: ErrorHandler,
    private val channelDao: ChannelDao,
    private val coyoDatabase: CoyoDatabase,
    private val featureManager: FeatureManager,
    private val dbScheduler: Scheduler,
    private val dbExecutor: Executor,
    private val coroutineCtx: CoroutineContext,
    translationsRepository: TranslationsRepository,
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * Holds RxJava subscriptions so onCleared can drop them all at once.
     */
    val disposables = CompositeDisposable()

    /**
     * The loading flag the screen reads through isRefreshing; nothing in this class writes it.
     */
    val stateLiveData = MutableLiveData<Boolean>()
    /**
     * The one stable stream the screen observes; loadChannels swaps its source, so the observer
     * survives every search change.
     */
    val pagedListMediator = MediatorLiveData<PagedList<ChannelItem>>()

    /**
     * The paged list currently attached to the mediator, kept so the next load can detach it; null
     * before the first load.
     */
    var pagedList: LiveData<PagedList<ChannelItem>>? = null

    /**
     * Starts empty, which makes the first load match every channel the user belongs to.
     */
    private var searchInput: String = ""

    /**
     * Built on first access; the adapter gets lookups for a single channel and its subscription
     * state rather than the repositories themselves.
     */
    val channelAdapter by lazy {
        ChannelListAdapter(
            mainScheduler,
            channelsRepository::getChannel,
            featureManager::loadSubscriptionState
        )
    }
    val emptyStateText: LiveData<String> = stringResourceLiveData(R.string.empty_state_channels)
    val notFoundText: LiveData<String> =
        stringResourceLiveData(R.string.state_channel_list_nothing_found)

    val titleText: String =
        translationsRepository.translate(R.string.tab_channels_title)

    /**
     * A supervisor job, so one failing child coroutine does not cancel its siblings.
     */
    private val supervisorJob = SupervisorJob()
    /**
     * Recomputed on each read, but always combines the same injected context with the same
     * supervisor job.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + supervisorJob

    /**
     * Cancelling the supervisor job stops every coroutine launched on this scope.
     */
    override fun onCleared() {
        disposables.clear()
        supervisorJob.cancel()
    }

    /**
     * Rebuilds the whole query for the current searchInput and replaces the paged list; call again
     * after any change to search or membership.
     */
    fun loadChannels() {
        // Detach the old list first so its late pages can no longer reach the mediator.
        pagedList?.let { pagedListMediator.removeSource(it) }
        val currentUserId = sharedPrefsStorage.getUserId()
        // Splits on single spaces and drops empty pieces. For example, "Ann  O'Neil" becomes
        // ["Ann", "O''Neil"], with the quote doubled so the term stays inside its SQL string
        // literal.
        val searchInputListMessages = searchInput
            .split(" ")
            .asSequence()
            .map { it.replace("'", "''") }
            .filter { it.isNotEmpty() }
            .toList()
        // "1 = 1" is always true, so an empty search leaves the message filter neutral. Otherwise
        // every term must appear somewhere in the last message: '%Ann%' AND '%O''Neil%'.
        val messageSearchQuery = if (searchInputListMessages.isEmpty()) "1 = 1"
        else searchInputListMessages.joinToString(" AND ") { "message.message LIKE '%$it%'" }
        val searchInputList =
            searchInput.split(" ")
                .asSequence()
                .map { it.replace("'", "''") }
                .filter { it.isNotEmpty() }
                .toList()
        // Name terms match by prefix, and each term may hit either the first or the last name.
        // With "Ann O", one contact must match both "Ann%" and "O%".
        val contactSearchQuery = if (searchInputList.isEmpty()) "1 = 1" else searchInputList.joinToString(
            " AND "
        ) { "(contact.firstName LIKE '$it%' OR contact.lastName LIKE '$it%')" }
        // The join keeps one row per channel. For a GROUP channel it joins the user's own
        // membership; for a SINGLE channel it joins the other participant, whose contact fills the
        // contact columns. The WHERE clause keeps channels that are not deleted and where the user
        // is an active, non-deleted member. It then requires either the message filter, or another
        // contact in the channel matching the name filter. Pins hold a timestamp, so the newest
        // pin sorts first and unpinned rows follow.
        val sql = "SELECT " +
                "channel.id AS channel_id,channel.type AS channel_type,channel.name AS channel_name,channel.updated AS channel_updated,channel.updatedId AS channel_updatedId,channel.message AS channel_message,channel.admins AS channel_admins,channel.deleted AS channel_deleted, " +
                "channel.muted AS channel_muted, " +
                "message.id AS message_id, message.serverId AS message_serverId, message.channelId AS message_channelId, message.message AS message_message, message.notificationType AS message_notificationType, message.notificationArg1 AS message_notificationArg1, message.notificationArg2 AS message_notificationArg2, message.created AS message_created, message.contact AS message_contact, message.updatedId AS message_updatedId, message.syncingState AS message_syncingState, message.hasAttachments AS message_hasAttachments, message.deleted AS message_deleted, " +
                "contact.id AS contact_id, contact.updatedId AS contact_updatedId, contact.firstName AS contact_firstName, contact.lastName AS contact_lastName, contact.displayName AS contact_displayName, contact.active AS contact_active, contact.follow AS contact_follow, contact.email AS contact_email, contact.status AS contact_status, contact.company AS contact_company, contact.jobTitle AS contact_jobTitle, contact.department AS contact_department, contact.mobile AS contact_mobile, contact.phone AS contact_phone, contact.location AS contact_location, contact.website AS contact_website, contact.languages AS contact_languages, contact.homeTown AS contact_homeTown, contact.skype AS contact_skype, contact.xing AS contact_xing, contact.linkedin AS contact_linkedin, contact.twitter AS contact_twitter, contact.facebook AS contact_facebook, contact.office AS contact_office, contact.education AS contact_education, contact.interests AS contact_interests, contact.projects AS contact_projects, contact.expertise AS contact_expertise, contact.about AS contact_about, contact.displayNameInitials AS contact_displayNameInitials, contact.color AS contact_color, contact.avatar AS contact_avatar, contact.birthday AS contact_birthday, contact.externalWorkspaceMember AS contact_externalWorkspaceMember, contact.slug AS contact_slug, contact.interactions AS contact_interactions, contact.customProperties AS contact_customProperties, contact.cover AS contact_cover, contact.room AS contact_room, contact.haiiloPronouns AS contact_haiiloPronouns, contact.hasMessagingPermission AS contact_hasMessagingPermission " +
                ", unread_message_count.channelId AS unread_message_count_channelId, unread_message_count.contactId AS unread_message_count_contactId, unread_message_count.count AS unread_message_count_count " +
                ", message_contact.id AS message_contact_id, message_contact.updatedId AS message_contact_updatedId, message_contact.firstName AS message_contact_firstName, message_contact.lastName AS message_contact_lastName, message_contact.displayName AS message_contact_displayName, message_contact.active AS message_contact_active, message_contact.follow AS message_contact_follow, message_contact.email AS message_contact_email, message_contact.status AS message_contact_status, message_contact.company AS message_contact_company, message_contact.jobTitle AS message_contact_jobTitle, message_contact.department AS message_contact_department, message_contact.mobile AS message_contact_mobile, message_contact.phone AS message_contact_phone, message_contact.location AS message_contact_location, message_contact.website AS message_contact_website, message_contact.languages AS message_contact_languages, message_contact.homeTown AS message_contact_homeTown, message_contact.skype AS message_contact_skype, message_contact.xing AS message_contact_xing, message_contact.linkedin AS message_contact_linkedin, message_contact.twitter AS message_contact_twitter, message_contact.facebook AS message_contact_facebook, message_contact.office AS message_contact_office, message_contact.education AS message_contact_education, message_contact.interests AS message_contact_interests, message_contact.projects AS message_contact_projects, message_contact.expertise AS message_contact_expertise, message_contact.about AS message_contact_about, message_contact.displayNameInitials AS message_contact_displayNameInitials, message_contact.color AS message_contact_color, message_contact.avatar AS message_contact_avatar, message_contact.birthday AS message_contact_birthday, message_contact.externalWorkspaceMember AS message_contact_externalWorkspaceMember, message_contact.slug AS message_contact_slug, message_contact.interactions AS message_contact_interactions, message_contact.customProperties AS message_contact_customProperties, message_contact.cover AS message_contact_cover, message_contact.room AS message_contact_room, message_contact.haiiloPronouns AS message_contact_haiiloPronouns, message_contact.hasMessagingPermission AS message_contact_hasMessagingPermission " +
                ", channel_pin.channelId AS channel_pin_channelId, channel_pin.pinned AS channel_pin_pinned " +
                "FROM channel " +
                "JOIN channel_contact ON (channel.id = channel_contact.channelId AND ((channel.type = 'GROUP' AND channel_contact.contactId = '$currentUserId') OR (channel.type = 'SINGLE' AND channel_contact.contactId != '$currentUserId'))) " +
                "LEFT JOIN message ON channel.message = message.id " +
                "LEFT JOIN unread_message_count ON unread_message_count.channelId = channel.id AND unread_message_count.contactId = '$currentUserId' " +
                "LEFT JOIN contact ON channel_contact.contactId = contact.id " +
                "LEFT JOIN contact AS message_contact ON (message.contact = message_contact.id) " +
                "LEFT JOIN channel_pin ON (channel.id = channel_pin.channelId) " +
                "WHERE channel.deleted != 1 AND " +
                "(SELECT COUNT(*) " +
                "FROM channel_contact " +
                "JOIN channel c ON (channel_contact.channelId = c.id) " +
                "WHERE c.id = channel.id AND channel_contact.contactId = '$currentUserId' AND channel_contact.active = 1 AND channel_contact.deleted = 0) > 0 AND " +
                "($messageSearchQuery OR " +
                "EXISTS(SELECT contact.* " +
                "FROM contact " +
                "JOIN channel_contact ON (contact.id = channel_contact.contactId) " +
                "JOIN channel AS c ON (channel_contact.channelId = c.id) " +
                "WHERE channel.id = c.id AND (channel_contact.active = 1 AND channel_contact.deleted = 0 OR channel.type = 'SINGLE') AND contact.id != '$currentUserId' AND $contactSearchQuery)" +
                ") " +
                "ORDER BY channel_pin.pinned DESC, channel.updated DESC"
        // The query carries no bind arguments, because all values are already inlined into the SQL
        // text.
        val sqlQuery = SimpleSQLiteQuery(sql)
        // Only the page size is set; the other PagedList defaults apply.
        val pagedListConfig = PagedList.Config.Builder()
            .apply {
                setPageSize(PAGED_LIST_PAGE_SIZE)
            }
            .build()
        // Each raw row is wrapped into a ChannelItem before it reaches the adapter.
        val dataSourceFactory = ColleagueDataSourceFactory(channelDao, sqlQuery, 3)
            .map(::ChannelItem)
        // default fetch dispatcher, superseded by the database executor below
        ArchTaskExecutor.getIOThreadExecutor().asCoroutineDispatcher()
        // Page loads run on the database executor. The same dispatcher is also passed to
        // LivePagedList as its fetch dispatcher.
        // One load at a time: LivePagedList posts each load it began, so two at once could post the older list last.
        val fetchDispatcher = dbExecutor.asCoroutineDispatcher().limitedParallelism(1)
        // Page loads run on the single-lane dispatcher, so the database executor never serves two
        // loads of this list in parallel.
        val pagingSourceFactory = dataSourceFactory.asPagingSourceFactory(fetchDispatcher)
        // The fetch executor wraps the same single-lane dispatcher, so list building and page
        // fetches share one queue.
        val livePagedList = LivePagedListBuilder(pagingSourceFactory, pagedListConfig)
            .setCoroutineScope(GlobalScope).setFetchExecutor(fetchDispatcher.asExecutor()).build()
        // Remembered so the next loadChannels call can remove it from the mediator.
        pagedList = livePagedList
        // Each new page snapshot is forwarded as-is to the mediator's observers.
        pagedListMediator.addSource(livePagedList) { pagedListMediator.value = it }

    }

    /**
     * Reloads only on a real change, so repeating the same text does not discard the list that is
     * already loaded.
     */
    fun setSearchInput(value: String) {
        if (searchInput != value) {
            searchInput = value
            loadChannels()
        }
    }

    companion object {
        /**
         * Rows fetched per page by the paged list.
         */
        private const val PAGED_LIST_PAGE_SIZE = 80
    }

    /** True while a pull-to-refresh reload runs: the screen's loading state, which its refresh indicator follows. */
    val isRefreshing: MutableLiveData<Boolean> get() = stateLiveData

    /** Where the pull-to-refresh reload runs: the main thread, as the reload rebuilds the list's LiveData. */
    val scheduler: Scheduler get() = mainScheduler

    /** The signed-in account. */
    val userSession: SharedPrefsStorage get() = sharedPrefsStorage

    /** The stored contacts, as the screen looks the user up. */
    val userRepository: ChannelListViewModel get() = this

    /**
     * Returns the contact row for userId as LiveData, straight from the DAO.
     */
    fun observeUser(userId: String): LiveData<app.timeline.tracking.CommunityFile> = contactDao.getContactLiveData(userId)

    /** [res] with the contact's name filled in, in the user's language. */
    fun formatWithContactName(@androidx.annotation.StringRes res: Int, contactName: String): LiveData<String> =
        getStringLiveData(res, contactName)

    /** Where the database reset runs. */
    val ioScheduler: Scheduler get() = dbScheduler

    /** The screen's title. */
    val contactScreenTitle: String get() = titleText

    /** Empties every table and forgets the sync markers, so the next sync fetches all again. */
    fun resetDatabase() {
        // Room refuses clearAllTables on the main thread, so callers need a background thread such
        // as ioScheduler.
        coyoDatabase.clearAllTables()
        // The markers are cleared after the tables, so the next sync starts without any local data
        // or position.
        sharedPrefsStorage.clearChannelSyncMarkers()
        sharedPrefsStorage.clearContactSyncMarkers()
    }

    /** Pins the channels [channelIds] to the top of the list. */
    suspend fun pinChannels(channelIds: List<String>?) = setPinned(channelIds, true)

    /** Unpins the channels [channelIds]. */
    suspend fun unpinChannels(channelIds: List<String>?) = setPinned(channelIds, false)

    /**
     * Runs synchronously on the caller's thread, even when called from the suspend wrappers. A
     * null list opens an empty transaction and writes nothing. Every change in one call commits
     * together or not at all.
     */
    private fun setPinned(channelIds: List<String>?, pinned: Boolean) {
        // Pins are written with raw SQL on the same database, inside the Room transaction below.
        // Storing the current time makes a later pin outrank an earlier one; unpinning hands the
        // writer a value of 0.
        val db = coyoDatabase.openHelper.writableDatabase
        coyoDatabase.runInTransaction {
            channelIds?.forEach { channelId ->
                if (pinned) db.execSQL("INSERT OR REPLACE INTO channel_pin (channelId, pinned) VALUES (?, ?)", arrayOf<Any>(channelId, System.currentTimeMillis()))
                else app.persistence.dao.ChannelPinWriter(coyoDatabase, 0).handle(app.timeline.tracking.ChannelPin(channelId, 0L))
            }
        }
    }
}
