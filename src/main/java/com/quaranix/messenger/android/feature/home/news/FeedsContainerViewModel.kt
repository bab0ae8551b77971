package com.quaranix.messenger.android.feature.home.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.news.SurveyDashboardLoader
import ig.TokenRepository
import kotlinx.coroutines.launch
import translations.TranslationsRepository

import base.BaseViewModel
import base.FeatureManager

/**
 * Holds only its dependencies. Translations are passed on to BaseViewModel.
 */
class FeedsContainerViewModel(
        val tokenRepository: TokenRepository,
        val featureManager: FeatureManager,
        translationsRepository: TranslationsRepository
        ) : BaseViewModel(translationsRepository) {

    /**
     * The survey dashboard's address, for the surveys menu item: [SurveyDashboardLoader] asks the
     * token repository for a token and posts the address with it.
     */
    fun loadSurveyDashboard(): LiveData<String?> = MutableLiveData<String?>().also {
        viewModelScope.launch { SurveyDashboardLoader(this@FeedsContainerViewModel, it).load() }
    }
}
