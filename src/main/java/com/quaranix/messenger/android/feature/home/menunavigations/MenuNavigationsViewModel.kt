/*
 * Backs the home menu screen with translated row titles, the sign-out dialog texts and a loading
 * flag, and runs sign-out as a coroutine in its own scope. Coroutines started here run in
 * coroutineCtx joined with job, so onCleared cancels a sign-out still in progress and clears the
 * Rx disposables at the same point.
 */
package com.quaranix.messenger.android.feature.home.menunavigations

import base.BaseViewModel
import base.FeatureManager
import io.reactivex.rxjava3.core.Scheduler
import com.quaranix.winside.engage.android.R
import app.persistence.dao.ContactDao
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import translations.TranslationsRepository
import app.prefs.shared.SharedPrefsStorage
import logout.LogoutUseCase
import app.core.SingleEventLiveData
import kotlin.coroutines.CoroutineContext

class MenuNavigationsViewModel(
    val contactDao: ContactDao,
    val sharedPrefsStorage: SharedPrefsStorage,
    val mainThreadScheduler: Scheduler,
    val logoutUseCase: LogoutUseCase,
    val featureManager: FeatureManager,
    val coroutineCtx: CoroutineContext,
    translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {
    /**
     * Parent of each coroutine launched here. onCleared cancels it and puts a fresh Job in its
     * place, so a later launch through this scope starts under an active parent.
     */
    var job: CompletableJob = Job()
    val disposables = CompositeDisposable()
    /**
     * Starts false. logout sets it to true only after logoutUseCase.logout() returns without
     * throwing.
     */
    val isLoading = SingleEventLiveData<Boolean>().apply { value = false }
    val pagesTitle = this.translation(R.string.pages_title)
    val communitiesTitle = this.translation(R.string.communities_title)
    val savedItemsTitle = this.translation(R.string.stories_saved_items)
    val eventsTitle = this.translation(R.string.event_label)
    val settingsTitle = this.translation(R.string.settings_title)
    val signOutTitle = this.translation(R.string.menu_sign_out_button)
    /**
     * Read once at construction as a plain String, unlike the LiveData titles above, so a later
     * change of translation does not reach it.
     */
    val menuTitle: String =
        translationsRepository.translate(R.string.tab_menu_title)

    public override fun onCleared() {
        job.cancel()
        job = Job()
        disposables.clear()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job

    /** The events row's title. */
    val eventLabel: androidx.lifecycle.LiveData<String> get() = eventsTitle

    /** The sign-out confirmation's texts, for the menu's dialog. */
    val dialogEvent = livedata.DialogEvent(translationsRepository)

    /** The translation of [res] formatted with [args]. */
    fun formattedString(@androidx.annotation.StringRes res: Int, args: Array<String>): androidx.lifecycle.LiveData<String> = getStringLiveData(res, *args)

    /** Signs the user out off the main thread; [isLoading] turning true sends the screen back to onboarding. */
    fun logout() {
        // The IO dispatcher replaces the one in coroutineCtx while job stays the parent. That is
        // why postValue is used rather than setting value on this thread.
        launch(kotlinx.coroutines.Dispatchers.IO) {
            logoutUseCase.logout()
            isLoading.postValue(true)
        }
    }
}
