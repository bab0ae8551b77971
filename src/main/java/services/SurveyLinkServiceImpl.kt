package services

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import ig.TokenRepository

/**
 * The token repository the dashboard holds (its survey loaders cast it to this class), built by
 * the singleton component over the API interface and the prefs; its token calls come with the
 * survey loaders.
 */
class SurveyLinkServiceImpl(
    val api: CoyoApiInterface,
    val sharedPrefsStorage: SharedPrefsStorage
) : TokenRepository()
