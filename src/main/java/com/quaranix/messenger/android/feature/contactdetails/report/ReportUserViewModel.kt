package com.quaranix.messenger.android.feature.contactdetails.report

import androidx.lifecycle.ViewModel
import report.ReportUserResult.InitialState
import app.message.repository.ContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import report.ReportUserData
import report.ReportUserResult
import androidx.lifecycle.viewModelScope
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import report.ReportUserState
import app.prefs.shared.SharedPrefsStorage
import translations.TranslationsRepository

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
    /** The colleague reported or blocked, set by the activity from its extra "userId". */
    var userId: String? = null
    /**
     * Starts in InitialState with all six report fields as empty strings.
     */
    private val uiState = MutableStateFlow(ReportUserState(InitialState, ReportUserData("", "", "", "", "", "")))
    /**
     * Read-only view, so only this class can change the state.
     */
    val state: StateFlow<ReportUserState> = uiState

    /** Fills in the form's texts: those of a report, or of a block when [reportUserOrPost] is false. */
    suspend fun prepareReport() {
        val report = reportUserOrPost
        val text = { res: Int -> translationsRepository.getString(res) }
        uiState.update {
            it.copy(content = it.content.copy(
                title = text(if (report) R.string.report_title else R.string.shared_block),
                headline = text(if (report) R.string.report_user_headline else R.string.block_user_headline),
                description = text(if (report) R.string.report_user_description else R.string.block_user_description),
                placeholder = text(R.string.report_user_placeholder),
                buttonText = text(if (report) R.string.report_submit else R.string.shared_block),
            ))
        }
    }

    fun onMessageChange(message: String) = uiState.update { it.copy(content = it.content.copy(message = message)) }

    /** Shows the spinner at once, then sends the report. */
    fun submit() {
        uiState.update { it.copy(result = ReportUserResult.Loading) }
        viewModelScope.launch { submitReport() }
    }

    /** Sends the message; a stored report closes the form, a failed one leaves it to be sent again. */
    suspend fun submitReport() {
        val stored = try {
            contactRepository.sendReport(if (reportUserOrPost) "REPORT" else "BLOCK", userId.orEmpty(), uiState.value.content.message)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            false
        }
        uiState.update { it.copy(result = if (stored) ReportUserResult.ReportSubmitted else InitialState) }
    }
}
