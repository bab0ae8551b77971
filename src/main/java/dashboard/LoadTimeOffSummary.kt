/*
 * Builds the dashboard time off card. It clears the shared loading flag, then removes the section
 * and stops when HR integration is not reported as enabled. Otherwise it fetches absences and the
 * leave balance, derives the description texts and the day and month of the soonest upcoming
 * absence, and publishes a TimeoffUIModel. The section is also removed when both fetches return
 * null.
 */
package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update
import com.quaranix.messenger.android.io.model.receive.TimeOffBalanceResponse
import com.quaranix.winside.engage.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.core.isNotNullAndTrue

internal suspend fun DashboardViewModel.loadTimeOffSummary() {
    val repository = timeoffRepository
    val hrIntegrationCall = repository.fetchHrIntegrationStatus()
    sectionLoadingState.postValue(false)

    // A null status response leaves a null flag, which goes through the same check; the early
    // return skips the absence and balance fetches.
    if (!(hrIntegrationCall?.hrisIntegration).isNotNullAndTrue()) {
        // Remove time off section from the dashboard when dayoff feature is not available in the system
        dashboardSections.update { sections ->
            sections.filter { it.id != 7 }
        }
        return
    }

    val absences = repository.fetchAbsences()
    val dayoffBalance: TimeOffBalanceResponse? = repository.fetchTimeOffBalance()

    // A null balance and a balance whose integer value is zero or below both show the no more
    // leave text.
    val dayoffBalanceDescription = if (dayoffBalance?.balance != null) {
        if (dayoffBalance.balance.toInt() > 0) {
            getString(R.string.time_off_paid_leave_description)
        } else {
            getString(R.string.time_off_paid_leave_no_more)
        }
    } else {
        getString(R.string.time_off_paid_leave_no_more)
    }

    // Get the soonest upcoming absence
    val upcomingAbsent = absences?.filter { absence ->
        val currentTime = System.currentTimeMillis()
        // Check if the absence has not yet ended and is approved, requested or pending
        absence.endTime >= currentTime &&
                absence.status?.lowercase(Locale.ROOT) in setOf("approved", "requested", "pending")
    }?.minByOrNull { it.startTime }

    // upcomingAbsent is the absence with the earliest start among those not yet ended whose
    // status, compared in lower case, is approved, requested or pending.
    val upcomingAbsentDescription = if (upcomingAbsent != null) {
        // Helper function to convert whole amounts to integer
        fun formatAmount(amount: Double): Number = if (amount % 1 == 0.0) {
            // For example 3.0 prints as 3, while 1.5 stays 1.5.
            amount.toInt()
        } else {
            amount
        }

        // Amounts above 1.0 pick the plural form: 1.0 gives quantity 1 and text 1, while 2.5 gives
        // quantity 2 and text 2.5.
        getQuantityString(
            id = R.plurals.time_off_requested,
            quantity = if (upcomingAbsent.amount > 1.0) 2 else 1,
            formatAmount(upcomingAbsent.amount)
        )
    } else {
        getString(R.string.time_off_no_absences)
    }

    // Extract time and month components
    val calendar = Calendar.getInstance()

    // Start and end times are epoch milliseconds, and the one Calendar is reassigned before each
    // read; all four values stay null when there is no upcoming absence.
    val startDayOfMonth = upcomingAbsent?.let {
        calendar.time = Date(it.startTime.toLong())
        calendar.get(Calendar.DAY_OF_MONTH).toString()
    }
    val startMonth = upcomingAbsent?.let {
        SimpleDateFormat("MMM", Locale.getDefault()).format(Date(it.startTime.toLong()))
    }
    val endDayOfMonth = upcomingAbsent?.let {
        calendar.time = Date(it.endTime.toLong())
        calendar.get(Calendar.DAY_OF_MONTH).toString()
    }
    val endMonth = upcomingAbsent?.let {
        SimpleDateFormat("MMM", Locale.getDefault()).format(Date(it.endTime.toLong()))
    }

    // isTimeoffValid is true for an empty absence list too; only a null list marks it invalid.
    val timeOffData = TimeoffUIModel(
        isTimeoffValid = absences != null,
        isBalanceValid = dayoffBalance?.balance != null,
        dayoffTitle = getString(R.string.time_off_paid_leave),
        dayoffDescription = dayoffBalanceDescription,
        absenceTitle = getString(R.string.time_off_upcoming_absences),
        absenceDescription = upcomingAbsentDescription,
        dayoffBalance = dayoffBalance?.balance?.toInt()?.toString(),
        dayoffBalanceDescription = dayoffBalance?.balance?.let { balance ->
            if (balance.toInt() > 1) {
                // Balances whose integer value exceeds 1 use the plural text and all others the
                // singular one, while a null balance gives an empty string.
                getString(R.string.time_off_balance_other)
            } else {
                getString(R.string.time_off_balance_one)
            }
        } ?: "",
        absenceStartTime = startDayOfMonth,
        absenceStartMonth = startMonth,
        absenceEndTime = endDayOfMonth,
        absenceEndMonth = endMonth,
    )

    if (absences == null && dayoffBalance?.balance == null) {
        // Remove time off section from the dashboard when neither absences nor a balance are available
        dashboardSections.update { sections ->
            sections.filter { it.id != 7 }
        }
    } else {
        timeoffState.value = SectionUiState(
            data = timeOffData,
            isLoading = false
        )
    }
}
