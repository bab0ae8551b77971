/*
 * Sends a plugin's init request and passes a successful response to PluginResponseApplier on the
 * main thread.
 */
package app.widget.content

import com.quaranix.messenger.android.feature.widgets.viewholders.PostMessageResponse
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class PluginInitializer(
    private val viewHolder: PluginWidgetViewHolder,
    private val pluginId: String,
    private val response: PostMessageResponse,
    private val settings: WidgetSettings.PluginWidgetSettings,
    private val origin: String,
) {

    private val coyoApi: CoyoApiInterface = viewHolder.coyoApiInterface
    private val moshi: Moshi = viewHolder.moshi

    /**
     * The body is the widget's parameters as a JSON object, sent with the plugin id, the message's
     * jti and its iss, or an empty string when iss is null.
     */
    suspend fun run() {
        val res = try {
            coyoApi.initPlugin(
            pluginId,
            response.iss.orEmpty(),
            response.jti,
            moshi
                .adapter(Map::class.java)
                .toJson(settings.parameters)
                .toRequestBody(
                    "application/json; charset=utf-8".toMediaType()
                )
        )
        } catch (e: IOException) {
            // A network failure ends the call quietly, and a response that is not successful is
            // dropped as well, so the plugin gets no reply in either case.
            return
        }
        if (res.isSuccessful) {
            // The applier works on the holder's views, so it runs on the main thread, while the
            // request itself runs on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                PluginResponseApplier(
                    viewHolder = viewHolder,
                    res = res,
                    origin = origin
                ).run()
            }
        }
    }

}
