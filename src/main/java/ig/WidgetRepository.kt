package ig

import com.quaranix.messenger.android.feature.home.homepages.LandingPage
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.receive.HeroTeaserResponse
import com.quaranix.messenger.android.io.model.receive.HeroTeaserSlide
import com.quaranix.messenger.android.io.model.receive.HeroTeaserTopic
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.PollAnswer
import app.timeline.tracking.Widget
import widgetcontent.BlogArticlesWidgetUiModel
import widgetcontent.ContactWidgetContent
import widgetcontent.VideoWidgetContent
import widgetcontent.WikiArticleWidgetContent
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget
import widgetcontent.PollContent
import widgetcontent.WidgetContent
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException
import java.util.concurrent.ConcurrentHashMap

/** The widgets of landing pages and content apps; landing pages are kept once loaded, until a sign-out. */
open class WidgetRepository(internal val api: CoyoApiInterface) {
    internal val landingPages = ConcurrentHashMap<String, LandingPage>()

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
                LandingPage(body["id"]?.toString() ?: id, body["name"] as? String,
                    (body["widgets"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>().map { withArticles(widget(it, id, layout)) })
                    .also { landingPages[id] = it }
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

    /**
     * The widgets of [parentType] [parentId] of the app [appId] of [senderId] ([appType]), up to [pageSize], in [language]:
     * one Success with them (a widget of a kind the app does not know has no settings), or one Error.
     */
    fun getWidgets(
        appId: String, senderId: String, permissionToken: String?, parentId: String, pageSize: Int,
        appType: String, parentType: String, language: String?,
    ): Flow<WidgetsResult> = flow {
        val result = runCatching {
            val response = api.getWidgets(appId, senderId, permissionToken, parentId, pageSize, appType, parentType, language)
            if (!response.isSuccessful) throw HttpException(response)
            response.body().orEmpty().map { withArticles(widget(it, parentId, parentType)) }
        }
        emit(result.fold({ WidgetsResult.Success(it) }, { WidgetsResult.Error(it) }))
    }

    private fun widget(json: Map<String, Any?>, parentId: String, parentType: String): Widget {
        val settings = settingsKinds[json["key"]]?.let { kind -> json["settings"]?.let { settingsMoshi.adapter(kind.java).fromJsonValue(it) } }
        val id = json["id"]?.toString()
        return Widget(id, parentId, parentType, null, json["key"] as? String, json["slot"] as? String,
            (json["priority"] as? Number)?.toInt() ?: 0, settings, (json["revisionNumber"] as? Number)?.toInt(),
            (json["content"] as? Map<*, *>)?.let { content(json["key"], id.orEmpty(), it, settings) })
    }

    /** What the widget [key] shows beside its settings: a poll's votes, its plugin, its colleague, its video's preview, its wiki article. */
    private fun content(key: Any?, id: String, json: Map<*, *>, settings: Any?): WidgetContent? = when (key) {
        "poll" -> pollContent(id, json, (settings as? WidgetSettings.PollWidgetSettings)?.maxVotes ?: 1)
        "plugin" -> pluginContent(json)
        "wikiarticle" -> WikiArticleWidgetContent(json.takeIf { it.isNotEmpty() }?.let { settingsMoshi.adapter(WikiArticleWidget::class.java).fromJsonValue(it) })
        "userprofile" -> settingsMoshi.adapter(ContactWidgetContent::class.java).fromJsonValue(json)
        "video" -> settingsMoshi.adapter(VideoWidgetContent::class.java).fromJsonValue(json)
        else -> null
    }

    /**
     * A poll's votes and answers: {totalVotes, answers [{id, text, votes, selected, voteId}]}; the reader has used up her
     * votes (the answer rows' third flag) once she has chosen [maxVotes] answers.
     */
    private fun pollContent(pollId: String, json: Map<*, *>, maxVotes: Int): PollContent {
        val answers = (json["answers"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map {
            PollAnswer(pollId, it["id"].toString(), it["voteId"] as? String, it["text"] as? String, (it["votes"] as? Number)?.toInt(), it["selected"] as? Boolean)
        }
        return PollContent((json["totalVotes"] as? Number)?.toInt() ?: 0, answers, answers.count { it.selected == true } >= maxVotes)
    }

    /** The plugin a plugin widget runs: {pluginId, baseUrl, allowedOrigins [...], aspectRatio}; null without its id or page. */
    private fun pluginContent(json: Map<*, *>): WidgetContent.PluginWidgetUiModel? {
        val pluginId = json["pluginId"] as? String ?: return null
        val baseUrl = json["baseUrl"] as? String ?: return null
        return WidgetContent.PluginWidgetUiModel(pluginId, baseUrl, (json["allowedOrigins"] as? List<*>).orEmpty().filterIsInstance<String>().toSet(),
            json["aspectRatio"]?.toString())
    }

    /**
     * [widget], with the articles it lists when it is a suggested-articles widget: the first page of the user's personal
     * news feed, as many as its settings show at most; without them when the server does not answer.
     */
    private suspend fun withArticles(widget: Widget): Widget {
        val settings = widget.settings as? WidgetSettings.RecommendedArticleWidgetSettings ?: return widget
        val size = listOfNotNull(settings.forAdminUser, settings.forNonAdminUser).maxOrNull() ?: 10
        val news = api.getNews(false, null, 0, size).takeIf { it.isSuccessful }?.body() ?: return widget
        return widget.copy(content = BlogArticlesWidgetUiModel(news.map {
            BlogArticle(id = it.id.orEmpty(), appId = it.appId, title = it.title, teaser = it.teaser, senderName = it.senderName,
                publishDate = it.publishDate, imageUrl = it.imageUrl)
        }))
    }

    private companion object {
        val settingsMoshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

        /** The settings of each widget kind, by the key the server names it with. */
        val settingsKinds = mapOf(
            "button" to WidgetSettings.ButtonWidgetSettings::class, "callout" to WidgetSettings.CalloutWidgetSettings::class,
            "code" to WidgetSettings.CodeWidgetSettings::class, "divider" to WidgetSettings.DividerWidgetSettings::class,
            "userprofile" to WidgetSettings.UserProfileWidgetSettings::class, "video" to WidgetSettings.VideoWidgetSettings::class,
            "poll" to WidgetSettings.PollWidgetSettings::class, "rte" to WidgetSettings.RTEWidgetSettings::class,
            "plugin" to WidgetSettings.PluginWidgetSettings::class,
            "suggestedblogarticles" to WidgetSettings.RecommendedArticleWidgetSettings::class,
            "media" to WidgetSettings.MediaWidgetSettings::class, "wikiarticle" to WidgetSettings.WikiArticleWidgetSettings::class,
        )
    }
}

/** A load of widgets: the widgets, or why they could not be loaded. */
sealed class WidgetsResult {
    data class Success(val data: List<Widget>) : WidgetsResult()
    data class Error(val error: Throwable) : WidgetsResult()
}
