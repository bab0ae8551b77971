package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.message.repository.ContactRepository
import translations.TranslationsRepository

import base.BaseViewModel
import base.FeatureManager

/**
 * Holds only its dependencies. Translations are passed on to BaseViewModel.
 */
class FeedsContainerViewModel(
        private val tokenRepository: ContactRepository,
        val featureManager: FeatureManager,
        translationsRepository: TranslationsRepository
        ) : BaseViewModel(translationsRepository) {

    // --- SCR1
    /**
     * The survey dashboard's address, for the surveys menu item. The address is made by an outside
     * survey service (SurveyDashboardLoader asks it for a token), which is not called, so the
     * value stays unset.
     */
    fun loadSurveyDashboard(): LiveData<String?> = MutableLiveData()
}
