package com.quaranix.messenger.android.feature.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.AnalyticsTracker
import app.messaging.FirebaseDataService
import app.messaging.SessionProvider
import app.persistence.dao.ContactDao
import app.persistence.dao.UnreadCountDao
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import errors.ErrorHandler
import io.reactivex.Scheduler
import repository.NotificationRepository
import translations.TranslationsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch

/**
 * The home screen's model (built by the view-model table, index 28): the signed-in account, the
 * feature switches the tabs follow, the texts and the screen's analytics.
 */
class HomeViewModel(
    val mainScheduler: Scheduler,
    val coroutineCtx: CoroutineContext,
    val errorHandler: ErrorHandler,
    val accountStore: SharedPrefsStorage,
    val featureConfig: FeatureManager,
    val unreadCountDao: UnreadCountDao,
    val contactDao: ContactDao,
    val notificationRepository: NotificationRepository,
    val firebaseDataService: FirebaseDataService,
    val modelSyncer: SessionProvider,
    val analytics: AnalyticsTracker,
    val translationsProvider: TranslationsRepository,
    val logoutUseCase: logout.LogoutUseCase,
) : ViewModel(), kotlinx.coroutines.CoroutineScope {

    /** The bottom navigation's selected tab (its ordinal). */
    val selectedTab = MutableLiveData<Int>()

    /** An error text to show once. */
    val errorMessage = MutableLiveData<String>()

    override val coroutineContext: CoroutineContext get() = viewModelScope.coroutineContext

    /**
     * The tabs on offer: the feeds and search tabs are always there; the chats and colleagues tabs
     * while the user's global permissions hold USE_MESSAGING and ACCESS_COLLEAGUE_LIST.
     */
    val isFeedsEnabled: Boolean get() = true
    val isChannelsEnabled: Boolean get() = app.messaging.ResultMapper(19)(accountStore.getGlobalPermissions()) == true
    val isGlobalSearchEnabled: Boolean get() = true
    val isContactsEnabled: Boolean get() = app.messaging.ResultMapper(20)(accountStore.getGlobalPermissions()) == true

    /** The tabs' content descriptions in the user's language. */
    val feedsTabDescription = translationsProvider.getStringLiveData(com.quaranix.winside.engage.android.R.string.tab_home_title)
    val channelsTabDescription = translationsProvider.getStringLiveData(com.quaranix.winside.engage.android.R.string.tab_channels_title)
    val searchTabDescription = translationsProvider.getStringLiveData(com.quaranix.winside.engage.android.R.string.global_search_title)
    val contactsTabDescription = translationsProvider.getStringLiveData(com.quaranix.winside.engage.android.R.string.tab_colleagues_title)
    val moreTabDescription = translationsProvider.getStringLiveData(com.quaranix.winside.engage.android.R.string.tab_menu_title)

    /** Badges on the feeds and chats tabs: the chats tab's while a listed chat holds a message the user has not read. */
    val feedsBadgeVisible = MutableLiveData<Boolean>()
    val channelsBadgeVisible: androidx.lifecycle.LiveData<Boolean> = unreadCountDao.observeHasUnread(accountStore.getUserId())

    /** The device's connection; false shows the connection bar. */
    val connectivity = Connectivity()

    class Connectivity {
        val status = MutableLiveData<Boolean>()
    }

    val fabState = MutableLiveData<Boolean>()
    val navigationEvent = MutableLiveData<android.content.Intent>()
    /**
     * True once the user is signed out: a 401 the graph's error handler reports (the server refused the
     * session and its refresh) ends the session as the menu's sign-out does. The handler keeps its last
     * report, the one an earlier session ended with; replayed to this screen, that one is passed over.
     */
    val logoutEvent: MutableLiveData<Boolean> = androidx.lifecycle.MediatorLiveData<Boolean>().apply {
        var kept = errorHandler.unauthorized.value != null
        addSource(errorHandler.unauthorized) {
            if (!kept) launch(kotlinx.coroutines.Dispatchers.IO) { logoutUseCase.logout(); postValue(true) }
            kept = false
        }
    }
    /** True once the server refused this app version (a sync of the home screen's answered 400 MESSENGER_VERSION_OUTDATED). */
    val updateRequired: androidx.lifecycle.LiveData<Boolean> = modelSyncer.syncState.map {
        (it as? app.contacts2.UiState.Error)?.throwable is com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
    }
    val profileImageUrl = MutableLiveData<String>()

    /** The signed-in user's stored contact. */
    val userRepository: HomeViewModel get() = this

    fun observeUser(userId: String): androidx.lifecycle.LiveData<app.timeline.tracking.CommunityFile> =
        contactDao.getContactLiveData(userId)

    /** True until the home data has been synced once. */
    val isLoading = MutableLiveData(true)

    suspend fun loadHome() {
        modelSyncer.sync()
        isLoading.postValue(false)
    }

    /** The feeds' badge switch, made on first use. */
    val lazyFeatureFlags: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData(true) }

    /** The feeds were seen: their badge goes. */
    suspend fun onFeedsVisible() {
        feedsBadgeVisible.postValue(false)
    }
}
