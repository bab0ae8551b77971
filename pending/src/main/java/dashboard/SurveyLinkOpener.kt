package dashboard

import androidx.lifecycle.t0_2
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import java.io.IOException
import logging.Logger2
import survey.SurveyLinkServiceImpl

suspend fun openSurveyLink(viewModel: DashboardViewModel, browser: t0_2) {
    // An IOException while fetching the token is only logged, so no link is opened.
    try {
        val token = (viewModel.tokenRepository as SurveyLinkServiceImpl).getSurveyToken()
        browser.j("https://surveys.example/dashboard?t=$token")
    } catch (e: IOException) {
        Logger2.error(e)
    }
}
