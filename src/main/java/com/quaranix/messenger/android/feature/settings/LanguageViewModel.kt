/*
 * Holds the language screen's state, which is the list of languages and the toolbar title. It also
 * provides the coroutine scope in which the activity launches its load and update work.
 */
package com.quaranix.messenger.android.feature.settings

import app.prefs.shared.SharedPrefsStorage
import android.content.Context
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.qualifiers.ApplicationContext
import ig.InvalidationTracker
import ig.SettingsRepository
import translations.TranslationsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import errors.ErrorHandler
import base.BaseViewModel
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse as Language

class LanguageViewModel @ViewModelInject constructor(
    @ApplicationContext context: Context,
    private val coroutineCtx: CoroutineContext,
    val sharedPrefsStorage: SharedPrefsStorage,
    val settingsRepository: SettingsRepository,
    val errorHandler: ErrorHandler,
    val invalidationTracker: InvalidationTracker,
    translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * Combined with the injected context in coroutineContext, so cancelling it stops every
     * coroutine launched in this scope.
     */
    private var job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = coroutineCtx.plus(job)

    val languagesLiveData = MutableLiveData<List<Language>>()
    val titleLiveData = string(R.string.settings_content_language_title)

    override fun onCleared() {
        // A fresh job follows the cancel because coroutines launched in a scope whose job is
        // cancelled are cancelled at once.
        job.cancel()
        job = Job()
    }

}
