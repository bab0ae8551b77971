package com.quaranix.messenger.android.feature.settings.password

import androidx.lifecycle.SavedStateHandle
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import translations.TranslationsRepository

@HiltViewModel
class BiometricBlockedViewModel @Inject constructor(
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(translationsRepository) {

    // 1 - too many attempts, 2 - try again later, 3 - no biometrics found, otherwise biometrics are mandatory
    val errorCode = savedStateHandle.get<Int>("biometric_error_code") ?: 0

}
