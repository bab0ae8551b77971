package com.quaranix.messenger.android.feature.home.menunavigations

import base.BaseViewModel
import base.FeatureManager
import client.ApiClient
import com.quaranix.winside.engage.android.R
import app.persistence.dao.ContactDao
import disposable.DisposableBag
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import repository.TranslationsRepository
import repository.TranslationsRepositoryImpl
import app.prefs.shared.SharedPrefsStorage
import usecase.LogoutUseCase
import app.core.SingleEventLiveData
import kotlin.coroutines.CoroutineContext

/**
 * Menu screen state. Titles are fetched once at construction, and coroutines launched here run on
 * coroutineCtx under job until onCleared.
 */
class MenuNavigationsViewModel(
    val contactDao: ContactDao,
    val sharedPrefsStorage: SharedPrefsStorage,
    val mainThreadScheduler: ApiClient,
    val logoutUseCase: LogoutUseCase,
    val featureManager: FeatureManager,
    val coroutineCtx: CoroutineContext,
    val translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {
    var job: CompletableJob = Job()
    val disposables = DisposableBag(0)
    val isLoading = SingleEventLiveData<Boolean>().apply { value = false }
    val pagesTitle = this.translation(R.string.pages_title)
    val communitiesTitle = this.translation(R.string.communities_title)
    val savedItemsTitle = this.translation(R.string.stories_saved_items)
    val eventsTitle = this.translation(R.string.event_label)
    val settingsTitle = this.translation(R.string.settings_title)
    val signOutTitle = this.translation(R.string.menu_sign_out_button)
    /**
     * Requires the repository to be a TranslationsRepositoryImpl; any other implementation throws
     * ClassCastException while the ViewModel is being built.
     */
    val menuTitle: String =
        (translationsRepository as TranslationsRepositoryImpl).translate(R.string.tab_menu_title)

    public override fun onCleared() {
        job.cancel()
        // A fresh Job replaces the cancelled one, so coroutineContext never hands out an already
        // cancelled scope.
        job = Job()
        disposables.clear()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineCtx + job
}
