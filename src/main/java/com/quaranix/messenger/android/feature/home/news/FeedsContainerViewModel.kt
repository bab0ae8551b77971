package com.quaranix.messenger.android.feature.home.news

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
        ) : BaseViewModel(translationsRepository)
