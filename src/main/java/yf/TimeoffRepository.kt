package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.TimeOffBalanceResponse

/** Time off from the HR integration; each call answers null when the server does not answer it. */
open class TimeoffRepository(private val api: CoyoApiInterface) {
    suspend fun fetchHrIntegrationStatus(): TimeOffBalanceResponse.HrIntegration? = api.getHrIntegration().body()

    suspend fun fetchAbsences(): List<TimeOffBalanceResponse.Absence>? = api.getAbsences().body()

    suspend fun fetchTimeOffBalance(): TimeOffBalanceResponse? = api.getTimeOffBalance().body()
}
