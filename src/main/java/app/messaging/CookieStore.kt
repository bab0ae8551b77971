package app.messaging

import android.webkit.CookieManager
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** The session's cookies: the stored session, the web views' cookie manager and the API (binding 125). */
class CookieStore(val sharedPrefsStorage: SharedPrefsStorage, val cookieManager: CookieManager, val api: CoyoApiInterface)
