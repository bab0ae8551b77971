package webnav

import android.webkit.CookieManager
import android.webkit.WebChromeClient
import androidx.annotation.LayoutRes
import app.base.BaseBindingFragment
import app.prefs.shared.SharedPrefsStorage
import web.WebDownloadListener

/**
 * A screen that shows web content in its rows: their web views share its clients, its bridge to the
 * page, its downloads and its cookie settings. The injected members are set before the rows bind.
 */
abstract class BaseFragment @JvmOverloads constructor(@LayoutRes layoutId: Int = 0, index: Int = 0) : BaseBindingFragment(layoutId, index) {
    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var cookieManager: CookieManager
    lateinit var downloadListener: WebDownloadListener
    lateinit var downloadUrlChecker: DownloadUrlChecker
    lateinit var webViewFrontendInterface: WebViewFrontendInterface

    val webViewClient = LinkWebViewClient()
    val webChromeClient = WebChromeClient()

    /** The host's back press (WikiAppActivity asks this) goes to the screen's own back handling. */
    override fun handleBackPressed(): Boolean = onBackPressed()
}
