package com.quaranix.messenger.android.feature.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
) : ViewModel() {

    /** The bottom navigation's selected tab (its ordinal). */
    val selectedTab = MutableLiveData<Int>()

    /** An error text to show once. */
    val errorMessage = MutableLiveData<String>()
}
