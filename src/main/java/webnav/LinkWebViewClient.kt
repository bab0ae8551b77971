package webnav

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** The web views of a screen's rows: a link tapped in [webView] goes to [actionHandler] instead of loading in place. */
class LinkWebViewClient : WebViewClient() {
    var webView: WebView? = null
    var actionHandler: ((String) -> Unit)? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val handler = actionHandler ?: return false
        val url = request?.url?.toString() ?: return false
        handler(url)
        return true
    }
}
