package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.TimeOffBalanceResponse

/** Time off from the HR integration; each call answers null when the server does not answer it (or the call fails). */
open class TimeoffRepository(private val api: CoyoApiInterface) {
    suspend fun fetchHrIntegrationStatus(): TimeOffBalanceResponse.HrIntegration? = answerOf { api.getHrIntegration() }

    suspend fun fetchAbsences(): List<TimeOffBalanceResponse.Absence>? = answerOf { api.getAbsences() }

    suspend fun fetchTimeOffBalance(): TimeOffBalanceResponse? = answerOf { api.getTimeOffBalance() }
}
