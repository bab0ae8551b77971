package webnav

import android.webkit.WebView
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.squareup.moshi.JsonAdapter
import web.WebDownloadListener
import weblogin.WebLoginEvent
import java.lang.ref.WeakReference

/** The web screens' bridge to the page's frontend: reads its events with [adapter] (binding 128). */
class WebViewFrontendInterface(val adapter: JsonAdapter<WebLoginEvent>, val featureManager: FeatureManager) {
    /** The page the bridge serves, its downloads, the check of their links and the session, as a screen hands them over. */
    var webViewRef: WeakReference<WebView>? = null
    var downloadListener: WebDownloadListener? = null
    var downloadUrlValidator: DownloadUrlChecker? = null
    var sharedPrefsStorage: SharedPrefsStorage? = null
}
