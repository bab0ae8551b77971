package com.quaranix.messenger.android.feature.home.news

import repository.ContactRepository
import repository.TranslationsRepository

import common.BaseViewModel
import common.FeatureManager

/**
 * Holds only its dependencies. Translations are passed on to BaseViewModel.
 */
class FeedsContainerViewModel(
        private val tokenRepository: ContactRepository,
        private val featureManager: FeatureManager,
        translationsRepository: TranslationsRepository
        ) : BaseViewModel(translationsRepository)
