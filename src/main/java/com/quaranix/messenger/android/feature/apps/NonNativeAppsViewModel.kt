/*
 * Loads translated UI strings for a non-native app screen as soon as the ViewModel is created. The
 * app is read from the saved state, and the strings start empty until the load finishes.
 */
package com.quaranix.messenger.android.feature.apps

import androidx.lifecycle.viewModelScope
import app.base.LoadNonNativeTranslationsCoroutine
import app.base.NonNativeAppTranslationsUiModel
import base.BaseViewModel
import com.quaranix.messenger.android.io.model.receive.AppResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import translations.TranslationsRepository

class NonNativeAppsViewModel(
    translationsRepository: TranslationsRepository,
    savedStateHandle: androidx.lifecycle.SavedStateHandle
) : BaseViewModel(translationsRepository) {

    val app: AppResponse? = savedStateHandle.get<AppResponse>("nonNativeApp")
    private val mutableState = MutableStateFlow(
        NonNativeAppTranslationsUiModel("", "")
    )
    /**
     * Exposes the same flow object as mutableState, so outside code can also write to it.
     */
    val state: MutableStateFlow<NonNativeAppTranslationsUiModel> = mutableState

    init {
        // The loader is handed this ViewModel and invoked. It runs in viewModelScope, so it is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch { LoadNonNativeTranslationsCoroutine(this@NonNativeAppsViewModel)() }
    }
}
