package ig

import com.quaranix.messenger.android.feature.home.homepages.LandingPage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.HeroTeaserResponse
import com.quaranix.messenger.android.io.model.receive.HeroTeaserSlide
import com.quaranix.messenger.android.io.model.receive.HeroTeaserTopic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException
import java.util.concurrent.ConcurrentHashMap

/** The widgets of landing pages and content apps; landing pages are kept once loaded. */
open class WidgetRepository(internal val api: CoyoApiInterface) {
    private val landingPages = ConcurrentHashMap<String, LandingPage>()

    /**
     * The landing page [id] in the widget layout [layout] and slot [slot]: the kept one unless
     * [forceReload], else loaded from the server; a failure is emitted as a failed Result.
     */
    fun loadLandingPage(id: String, layout: String, slot: String, forceReload: Boolean): Flow<Result<LandingPage>> = flow {
        val kept = landingPages[id]
        if (kept != null && !forceReload) {
            emit(Result.success(kept))
            return@flow
        }
        emit(
            runCatching {
                val response = api.getLandingPage(id, layout, slot)
                if (!response.isSuccessful) throw HttpException(response)
                val body = response.body().orEmpty()
                LandingPage(body["id"]?.toString() ?: id, body["name"] as? String).also { landingPages[id] = it }
            },
        )
    }

    /** Turns the option [optionId] of the widget [widgetId] on or off on the server; false when the server refuses it. */
    suspend fun toggleWidgetOption(widgetId: String, optionId: String, toggleState: Boolean): Boolean =
        api.toggleWidgetOption(widgetId, optionId, mapOf("enabled" to toggleState)).isSuccessful

    /** The hero teasers of the landing page [homepageId]; null when the server has none for it. */
    suspend fun getHeroTeasers(homepageId: String): HeroTeaserResponse? {
        val body = api.getHeroTeasers(homepageId).takeIf { it.isSuccessful }?.body() ?: return null
        fun slide(map: Any?) = (map as? Map<*, *>)?.let { HeroTeaserSlide(it["url"] as? String) }
        val topic = body["topic"] as? Map<*, *>
        return HeroTeaserResponse(topic?.let { HeroTeaserTopic(slide(it["topTeaser"]), (it["teasers"] as? List<*>)?.mapNotNull(::slide)) })
    }
}
