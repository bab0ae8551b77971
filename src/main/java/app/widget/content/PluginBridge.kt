package app.widget.content

import android.webkit.JavascriptInterface
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/** The page's "Android" object: hands each message the plugin posts (its JSON and origin) to [onMessage]. */
class FilePickerClick(private val onMessage: (String, String) -> Unit) {
    @JavascriptInterface
    fun receiveMessage(data: String, origin: String) = onMessage(data, origin)
}

/**
 * Hands the server's reply to a plugin's "init" ([res]'s body) to the plugin: the page's script passes the token on
 * to the plugin's frame at [origin].
 */
internal class PluginResponseApplier(
    private val viewHolder: PluginWidgetViewHolder,
    private val res: Response<ResponseBody>,
    private val origin: String,
) {
    fun run() {
        val message = JSONObject().put("token", res.body()?.string().orEmpty()).put("origin", origin).toString()
        (viewHolder.binding as bindings.CodeWidgetBinding).pluginWebView
            .evaluateJavascript("window.postMessage(${JSONObject.quote(message)}, \"*\");", null)
    }
}
