/*
 * Displays a code widget by configuring the WebView in codeContainer and loading a page built from
 * the widget's CSS, HTML and JavaScript strings. bind applies the WebView settings first and only
 * then loads the page, so the settings are in place before the content's script runs. Both the
 * user agent and the base domain are read from SharedPrefsStorage on every bind.
 */
package app.widget.content

import android.annotation.SuppressLint
import android.webkit.WebSettings

import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.CodeWidgetSettings

import bindings.CodeWidgetBinding
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.Widget
import widgetcore.WidgetViewHolder

internal class CodeWidgetHolder(
    binding: CodeWidgetBinding,
    private val sharedPrefsStorage: SharedPrefsStorage
) : WidgetViewHolder(binding) {

    /**
     * The lint suppression covers turning on JavaScript, which the page's script block needs in
     * order to run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun bind(widget: Widget, i: Int) {
        with(binding as CodeWidgetBinding) {
            val webSettings: WebSettings = codeContainer.settings

            with(webSettings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                databaseEnabled = true
                allowFileAccess = false
                // Overview mode together with a wide viewport fits the page to the view width.
                // Zoom support is on while the built-in zoom controls are off.
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(true)
                builtInZoomControls = false
                // The stored user agent is used for the requests this page makes.
                userAgentString = sharedPrefsStorage.userAgent
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }

            // The cast throws ClassCastException unless the widget carries code settings.
            val settings = widget.settings as CodeWidgetSettings
            // The https base URL built from the stored domain lets relative references such as
            // styles.css resolve against that domain. orEmpty turns each null section into an
            // empty block, so the page keeps its structure. A null mime type means text/html.
            codeContainer.loadDataWithBaseURL(
                "https://${sharedPrefsStorage.getDomain()}", """
      <html>
          <head>
              <meta name="viewport" content="width=device-width" />
              <link rel="stylesheet" href="styles.css">
              <link rel="stylesheet" href="https://fonts.googleapis.com/css?family=Source+Sans+Pro" type="text/css">
          </head>
      
          <style>
              ${settings.cssValue.orEmpty()}
          </style>
      
          <body>
              ${settings.htmlValue.orEmpty()}
          </body>
          
           <script>
              ${settings.javascriptValue.orEmpty()}
          </script>
      </html>

      """.trimIndent(),
                null,
                null,
                null
            )
        }
    }
}
