package app.messaging

import android.content.Context
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import errors.ErrorHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import retrofit2.HttpException
import services.WebSocketServiceStarter

/**
 * The preview formats the server renders for each content type (e.g. "application/pdf" to ["png"]).
 * The map last fetched is kept in the settings, so reads on the main thread (an upload list's view
 * types, an image URL's format) find it at once; [refresh] fetches it anew in this scope. Each user
 * of the map starts that fetch once, through its own started flag and job.
 */
class PreviewManager(
    val context: Context,
    val api: CoyoApiInterface,
    private val sharedPrefsStorage: SharedPrefsStorage,
    dispatcher: CoroutineContext,
    val errorHandler: ErrorHandler,
    val webSocketServiceStarter: WebSocketServiceStarter,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher

    val loadStarted = AtomicBoolean(false)
    var loadJob: Job? = null
    val refreshStarted = AtomicBoolean(false)
    var refreshJob: Job? = null

    /** The formats by content type as last read or fetched; empty until then. */
    @Volatile
    var formats: Map<String, List<String>> = emptyMap()
        private set

    val supportedPreviews: Map<String, List<String>> get() = formats

    private val adapter: JsonAdapter<Map<String, List<String>>> = sharedPrefsStorage.moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, String::class.java))
    )

    /** Reads the stored map (empty when none was fetched yet); no network call. */
    fun loadFormats(): Map<String, List<String>> {
        val json = sharedPrefsStorage.settings.getString(KEY_PREVIEW_FORMATS, "").get()
        if (json.isNotBlank()) formats = adapter.fromJson(json).orEmpty()
        return formats
    }

    fun loadSupportedPreviews(): Map<String, List<String>> = loadFormats()

    /** Fetches the map and stores it; on a failure the stored map stays and the error is handled. */
    suspend fun refresh() {
        try {
            val response = api.getPreviewFormats()
            val body = response.body()
            if (!response.isSuccessful || body == null) throw HttpException(response)
            sharedPrefsStorage.settings.getString(KEY_PREVIEW_FORMATS, "").set(adapter.toJson(body))
            formats = body
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            errorHandler.handle(e)
        }
    }

    companion object {
        const val KEY_PREVIEW_FORMATS = "preview_formats"
    }
}
