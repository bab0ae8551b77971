/*
 * Fetches a survey token through the view model's token repository and posts a survey URL carrying
 * that token to the given LiveData. An IOException is logged, and then nothing is posted.
 */
package dashboard

import androidx.lifecycle.MutableLiveData
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import java.io.IOException
import app.logging.Logger2
import services.SurveyLinkServiceImpl

internal suspend fun openSurveyLink(viewModel: DashboardViewModel, browser: MutableLiveData<String?>) {
    try {
        val token = (viewModel.tokenRepository as SurveyLinkServiceImpl).getSurveyToken()
        browser.postValue("https://surveys.example/dashboard?t=$token")
    } catch (e: IOException) {
        Logger2.error(e)
    }
}
