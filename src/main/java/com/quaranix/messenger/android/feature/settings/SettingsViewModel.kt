/*
 * Supplies the settings screen with its translated texts through string() and with the option
 * stream the activity reacts to. It also exposes the preference storage and main-thread scheduler
 * the activity uses for the push flag, plus an analytics tracker. Coroutines are tied to one job
 * and Rx subscriptions to one CompositeDisposable, and both are reset in onCleared.
 */
package com.quaranix.messenger.android.feature.settings

import app.prefs.shared.SharedPrefsStorage
import androidx.hilt.lifecycle.ViewModelInject
import app.persistence.dao.ContactDao
import com.quaranix.winside.engage.android.R
import logout.LogoutUseCase
import settings.SettingsOption
import translations.TranslationsRepository
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import base.BaseViewModel
import app.core.AnalyticsTracker
import app.core.SingleEventLiveData

class SettingsViewModel @ViewModelInject constructor(
    contactDao: ContactDao,
    val sharedPrefsStorage: SharedPrefsStorage,
    val mainThreadScheduler: Scheduler,
    logoutUseCase: LogoutUseCase,
    private val coroutineCtx: CoroutineContext,
    translationsRepository: TranslationsRepository,
    val mixpanelManager: AnalyticsTracker
) : BaseViewModel(translationsRepository), CoroutineScope {

    private var job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)

    private val disposables = CompositeDisposable()

    /**
     * Starts at SETTINGS, so the activity's observer receives that option as soon as it starts
     * observing.
     */
    val settingsOptions = SingleEventLiveData<SettingsOption>().apply {
        value = SettingsOption.SETTINGS
    }

    val screenTitle = string(R.string.settings_title)

    val generalTitle = string(R.string.general_settings_title)
    val advanced = string(R.string.advanced_settings_title)

    val pushNotificationsTitle = string(R.string.settings_push_notifications_title)
    val pushNotificationsSubtitle = string(R.string.settings_push_notifications_subtitle)
    val pushNotificationsDisabledMessage = string(R.string.settings_push_disabled_message)

    val securityTitle = string(R.string.settings_security_title)
    val securitySubtitle = string(R.string.settings_security_subtitle)
    val translationsTitle = string(R.string.settings_content_language_title)
    val translationsSubtitle = string(R.string.settings_content_language_subtitle)

    override fun onCleared() {
        job.cancel()
        // Replaced after the cancel so coroutines launched later in this scope are not cancelled
        // at once.
        job = Job()
        // Uses clear rather than dispose, so the container disposes what it holds yet still
        // accepts new subscriptions.
        disposables.clear()
    }

    /** The notifications row's texts (SettingsItemHandler 1). */
    val pushTitle get() = pushNotificationsTitle
    val pushSubtitle get() = pushNotificationsSubtitle
    val pushDisabledMessage get() = pushNotificationsDisabledMessage
}
