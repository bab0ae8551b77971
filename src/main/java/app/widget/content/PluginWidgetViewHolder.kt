/*
 * Hosts a plugin widget in a WebView: it enables scripting and storage, builds the plugin's source
 * URL and the set of origins it may talk from, and loads a small HTML shell that embeds the plugin
 * in an iframe. The shell relays messages both ways. Object messages from the iframe go to the
 * native "Android" interface, whose handler parses them and acts on them, while string messages
 * are unpacked into a token and an origin and posted into the iframe. The first height comes from
 * the widget's aspect ratio, and after that the plugin can resize itself through setHeight
 * messages.
 */
package app.widget.content

import android.annotation.SuppressLint
import android.webkit.WebSettings
import app.core.buildSrc
import app.core.dpToPx
import app.prefs.shared.SharedPrefsStorage
import widgetcore.WidgetViewHolder
import app.timeline.tracking.Widget
import widgetcontent.WidgetContent as WidgetContentUiModel
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import com.squareup.moshi.Moshi
import bindings.CodeWidgetBinding
import timber.log.Timber
import util.extractHost
import melmetor.WebChromeFileChooser

class PluginWidgetViewHolder(
    binding: CodeWidgetBinding,
    val sharedPrefsStorage: SharedPrefsStorage,
    val moshi: Moshi,
    val coyoApiInterface: CoyoApiInterface,
    val webChromeClient: WebChromeFileChooser?,
) : WidgetViewHolder(binding) {

    @SuppressLint("SetJavaScriptEnabled")
    override fun bind(widget: Widget, position: Int) {
        val pluginBinding = binding as CodeWidgetBinding
        with(pluginBinding.pluginWebView) {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.allowFileAccess = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = false
            settings.setSupportZoom(true)
            settings.userAgentString = sharedPrefsStorage.userAgent
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // The explicit label is needed because inside this block a bare webChromeClient would
            // refer to the WebView's own property; the holder's chooser, possibly null, is what
            // gets set.
            webChromeClient = this@PluginWidgetViewHolder.webChromeClient
        }
        val plugin = widget.content as WidgetContentUiModel.PluginWidgetUiModel
        val settings = widget.settings as WidgetSettings.PluginWidgetSettings
        val src = buildSrc(settings.issuer, plugin.baseUrl, "src")
        // When the widget lists no origins, the only allowed origin is https plus the host of src,
        // so the set is never empty and its first element always exists.
        val allowedOrigins =
            plugin.allowedOrigins.ifEmpty { setOf("https://${src.extractHost()}") }
        val handler = PluginMessageHandler(
            viewHolder = this,
            settings = settings,
            allowedOrigins = allowedOrigins,
            widget = plugin
        ).let {
            // The message handler is wrapped in FilePickerClick, and that wrapper is the object
            // the page reaches under the name "Android".
            FilePickerClick(it)
        }
        with(pluginBinding.pluginWebView) {
            // "w:h" scales the screen width; a plain number is taken as the height itself
            var pluginHeight = 0.0
            val aspectRatio = plugin.aspectRatio
            if (aspectRatio != null) {
                try {
                    // For "16:9" on a screen 360 dp wide, the ratio is about 1.78 and the height
                    // is 360 / 1.78 ≈ 202.5, later truncated to 202. Only the first and last parts
                    // are read, so "16:9:4" divides 16 by 4.
                    if (aspectRatio.contains(":")) {
                        val ratio = aspectRatio.split(":").first().toDouble() /
                            aspectRatio.split(":").last().toDouble()
                        pluginHeight = context.resources.displayMetrics.run { widthPixels / density } / ratio
                    } else if (aspectRatio.isNotEmpty()) {
                        // A plain number such as "300" is used as the height in dp as it is, and
                        // an empty or unparseable value leaves the height at 0.
                        aspectRatio.toDoubleOrNull()?.let { pluginHeight = it }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            val height = pluginHeight.toInt()
            // The interface is registered before the page loads, because a WebView exposes newly
            // added interfaces only to pages loaded after the call.
            addJavascriptInterface(handler, "Android")
            // Using the first allowed origin as the base URL gives the shell page that origin. The
            // iframe height is in CSS pixels, which match dp under the device-width viewport,
            // while the view height below is converted to real pixels.
            loadDataWithBaseURL(
                allowedOrigins.firstOrNull(),
                """
      <html>
          <head>
              <meta name="viewport" content="width=device-width" />
          </head>
      
          <style>
              .container {
                  overflow: hidden;
                  height:0;
              }
              .container iframe {
                  position: absolute;
                  top: 0;
                  left: 0;
                  border: 0;
                  width: 100%;
              }
          </style>
      
          <body class="container">
              <script>
                  window.addEventListener("message", (message) => {
                      if (typeof message.data === "object") {
                          Android.receiveMessage(JSON.stringify(message.data), message.origin);
                          
                          if(message.data.sub === "setHeight"){
                             document.getElementById("plugin-iframe").height = message.data.height + 'px';
                          }
                      } else {
                          var obj = JSON.parse(message.data);
                          document.getElementById("plugin-iframe").contentWindow.postMessage(obj.token, obj.origin);
                      }
                  });
              </script>
              <iframe id="plugin-iframe" ${if (height > 0) "height=\"${height}px\"" else ""} src="$src"></iframe>
          </body>
      </html>

      """.trimIndent(), null, null, null
            )
            // A zero height leaves the view's existing height untouched, so a widget without an
            // aspect ratio keeps its layout size until a setHeight message arrives.
            layoutParams = layoutParams.apply {
                if (height > 0) {
                    this.height = height.dpToPx
                }
            }
        }

    }

    companion object {
        const val defaultIndex = 0
    }
}
