package setup

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/** Pages and links open inside this view, not in a browser. */
fun WebView.setupWebView() {
    webViewClient = WebViewClient()
}

/** VISIBLE for true, GONE for false. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE
