/*
 * Renders a rich-text widget inside a WebView. It configures the WebView settings and wires it to
 * the hosting fragment's shared clients, JavaScript bridge and cookie manager. It then picks plain
 * or rich text from the settings. Outside web context, it rewrites img/video sources to the API
 * path and adds the access token for the app's own domain. The content is wrapped in a styled HTML
 * page and loaded against the domain's base URL, and link actions come back through openUrl to the
 * URL navigator.
 */
package app.widget.content

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebSettings
import app.attachments.UrlOpener
import app.logging.Logger2
import util.UiUtils.toCssColor
import app.databinding.WidgetRichTextBinding
import intents.IntentHandler
import app.navigation.Navigator
import navigation.UrlNavigator
import app.prefs.shared.SharedPrefsStorage
import setup.setupWebView as configureWebView
import translations.TranslationsRepository
import widgetcore.WidgetViewHolder
import app.timeline.tracking.Widget
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.RTEWidgetSettings
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import java.lang.ref.WeakReference
import webnav.BaseFragment

/**
 * Implements UrlOpener so the fragment's WebView client can send link actions to this holder's URL
 * navigator.
 */
class RichTextWidgetViewHolder(binding: WidgetRichTextBinding, val urlNavigator: UrlNavigator, navigator: Navigator, intentHandler: IntentHandler, imageLoader: ImageLoader, translationsRepository: TranslationsRepository, private val fragment: BaseFragment, private val sharedPrefsStorage: SharedPrefsStorage) : WidgetViewHolder(binding), UrlOpener {
    @SuppressLint("SetJavaScriptEnabled")
    override fun bind(widget: Widget, position: Int) {
        binding as WidgetRichTextBinding
        val webView = binding.webView
        webView.settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = false
            userAgentString = fragment.sharedPrefsStorage.userAgent
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // The fragment's single client is re-pointed at this WebView on each bind, so it refers to
        // whichever holder bound last.
        fragment.webViewClient.apply {
            this.webView = webView
            actionHandler = this@RichTextWidgetViewHolder::openUrl
        }
        webView.configureWebView()
        webView.webViewClient = fragment.webViewClient
        webView.webChromeClient = fragment.webChromeClient
        // The bridge keeps only a weak reference to the WebView and is exposed to page scripts
        // under the name AndroidJavascriptBridge.
        fragment.webViewFrontendInterface.apply {
            webViewRef = WeakReference(webView)
            downloadListener = fragment.downloadListener
            downloadUrlValidator = fragment.downloadUrlChecker
            sharedPrefsStorage = fragment.sharedPrefsStorage
        }.let {
            webView.addJavascriptInterface(it, "AndroidJavascriptBridge")
        }
        fragment.cookieManager.acceptThirdPartyCookies(webView)
        with(widget.settings as RTEWidgetSettings) {
            // Color resources are read as strings and converted by toCssColor before being placed
            // in the page CSS.
            val linkColor = binding.root.resources.getString(R.color.action_color)
            val bodyColor = binding.root.resources.getString(R.color.n600)
            val videoBgColor = binding.root.resources.getString(R.color.n35)

            var content = plainText

            // Plain text is used only when showPlainText is true and plainText is non-empty; in
            // every other case the rich text is used.
            if(!showPlainText || content.isNullOrEmpty())
                content = text
            try {
                content = content?.let {
                    if (!sharedPrefsStorage.isWebContext()) {
                        var replaced = it
                        // Embedded images and videos are loaded from the API with the access token attached
                        "<(img|video)[^>]+src=\"([^\"]+)\"".toRegex().findAll(it, 0)
                            .forEach { group ->
                                val element = group.value
                                // Group 2 is the src attribute value captured by the pattern.
                                val attributes =
                                    group.groups[2]?.value
                                attributes?.let { attr ->
                                    val cleanSrc = attr.substringBefore("#")
                                    val fragmentIdentifier = attr.substringAfter("#", "")
                                    // Every "/web" occurrence in the source is replaced, not only
                                    // a path prefix.
                                    val newSrc = cleanSrc.replace("/web", "/api").let { str ->
                                        if (isOwnHost(str)) appendAccessToken(str, sharedPrefsStorage.getAccessToken()) else str
                                    }
                                    // A plain string replace rewrites every identical tag in the
                                    // text at once.
                                    replaced = replaced.replace(element, element.replace(attr, if (fragmentIdentifier.isNotEmpty()) "$newSrc#$fragmentIdentifier" else newSrc), false)
                                }
                            }
                        replaced
                    } else it
                } ?: ""
            } catch (e: Exception) {
                // If rewriting throws, content keeps the text selected before the try.
                Logger2.d(e.toString())
            }
            val html = "<html>\n    <head>\n        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n        <link rel=\"stylesheet\" href=\"styles.css\">\n        <link rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=Source+Sans+Pro\" type=\"text/css\">\n    </head>\n    <style>\n        :root { --link-color: ${toCssColor(linkColor)}; }\n a:visited { color: green !important; }        video { background-color: ${toCssColor(videoBgColor)}; }\n        body {line-height:1.5; background-color: white; font-family: Source Sans Pro; font-size: 1em; color: ${
                toCssColor(
                    bodyColor
                )
            }; }\n sub, sup {line-height:1.5}    </style>\n    <div class=\"fr-view cat-article\">${content}</div>\n    </body>\n</html>"
            // The domain base URL lets relative references such as styles.css and image paths
            // resolve against the app's domain.
            webView.loadDataWithBaseURL("https://${sharedPrefsStorage.getDomain()}/", html, "text/html", "utf-8", null)

            binding.scrollView.run {
                isNestedScrollingEnabled = false
            }
        }
    }

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
        /**
         * Appends with "&" when a query already exists. For example, "a?x=1" gives
         * "a?x=1&access_token=T", and "a" gives "a?access_token=T".
         */
        fun appendAccessToken(src: String, token: String) =
            if (src.contains("?")) "$src&access_token=$token" else "$src?access_token=$token"

    }

    override fun openUrl(url: String) {
        urlNavigator.navigate(url)
    }

    private fun isOwnHost(src: String): Boolean {
        // A source with no host, such as a relative path, counts as own host and gets the token.
        val host = Uri.parse(src).host ?: return true
        // Hosts are compared case-insensitively against the host of the configured domain.
        return host.equals(Uri.parse("https://${sharedPrefsStorage.getDomain()}/").host, ignoreCase = true)
    }
}
