/*
 * Receives postMessage payloads forwarded from the plugin's web page together with the sender's
 * origin, parses them as PostMessageResponse and dispatches on their sub field. Each message
 * passes two gates in order: its origin must be in the allowed set, and then its iss must equal
 * the widget's issuer. A message that fails either gate is logged or dropped.
 */
package app.widget.content

import widgetcontent.WidgetContent as WidgetContentUiModel
import com.quaranix.messenger.android.feature.widgets.viewholders.PostMessageResponse
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class PluginMessageHandler(
    private val viewHolder: PluginWidgetViewHolder,
    private val settings: WidgetSettings.PluginWidgetSettings,
    private val widget: WidgetContentUiModel.PluginWidgetUiModel,
    /** The origins the plugin's page may post from; messages from any other frame are ignored. */
    private val allowedOrigins: Set<String>,
) : (String, String) -> Unit {

    /**
     * Called with the raw JSON string and the origin of the frame that posted it; a null parse
     * result does nothing.
     */
    override fun invoke(data: String, origin: String) {
        try {
            viewHolder.moshi.adapter(PostMessageResponse::class.java).fromJson(data)?.let { response ->
                when {
                    // The origin check comes first, so a message with a matching issuer from a
                    // foreign frame is still only logged.
                    origin !in allowedOrigins -> Timber.w("Plugin message from unexpected origin $origin")

                    response.iss == settings.issuer -> when (response.sub) {
                        "init" ->
                            CoroutineScope(Dispatchers.IO).launch {
                                PluginInitializer(
                                    viewHolder = viewHolder,
                                    pluginId = widget.pluginId,
                                    response = response,
                                    settings = settings,
                                    origin = origin
                                ).run()
                            }

                        "setHeight" ->
                            CoroutineScope(Dispatchers.Main).launch {
                                PluginHeightUpdater(
                                    viewHolder = viewHolder,
                                    response = response
                                ).update()
                            }

                        else -> Timber.d("Unknown iFrame event ${response.sub}")
                    }

                    else -> {}
                }
            }
        } catch (e: Exception) {
            // Only parsing and launching fall inside this try, and malformed JSON is logged here;
            // failures inside the launched coroutines are not caught by it.
            Timber.e(e)
        }
    }

}
