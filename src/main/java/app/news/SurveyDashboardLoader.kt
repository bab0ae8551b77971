/*
 * Fetches a token from the view model's token repository and posts a survey dashboard address
 * carrying it. postValue allows this to run off the main thread. An IOException is only logged,
 * leaving the LiveData unchanged.
 */
package app.news

import androidx.lifecycle.MutableLiveData
import logging.Logger
import services.SurveyLinkServiceImpl
import com.quaranix.messenger.android.feature.home.news.FeedsContainerViewModel
import java.io.IOException

class SurveyDashboardLoader(
  private val viewModel: FeedsContainerViewModel,
  private val urlLiveData: MutableLiveData<String?>
) {

  suspend fun load() {
    try {
      val token = (viewModel.tokenRepository as SurveyLinkServiceImpl).fetchToken()
      urlLiveData.postValue("https://surveys.example/dashboard?t=$token")
    } catch (e: IOException) {
      Logger.logError(e)
    }
  }
}
