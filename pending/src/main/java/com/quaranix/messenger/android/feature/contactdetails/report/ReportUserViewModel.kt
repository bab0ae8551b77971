package com.quaranix.messenger.android.feature.contactdetails.report

import androidx.lifecycle.ViewModel
import common.InitialState
import app.message.repository.ContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import report.ReportUserData
import report.ReportUserState
import app.prefs.shared.SharedPrefsStorage
import translation.TranslationsRepository

@HiltViewModel
class ReportUserViewModel @Inject internal constructor(
        private val contactRepository: ContactRepository,
        private val translationsRepository: TranslationsRepository,
        private val sharedPrefsStorage: SharedPrefsStorage
) : ViewModel() {

    /**
     * Set by the activity before prepareReport is launched.
     */
    var reportUserOrPost: Boolean = false
    /**
     * Starts in InitialState with all six report fields as empty strings.
     */
    private val uiState = MutableStateFlow(ReportUserState(InitialState, ReportUserData("", "", "", "", "", "")))
    /**
     * Read-only view, so only this class can change the state.
     */
    val state: StateFlow<ReportUserState> = uiState

}
