/*
 * Feeds a RecyclerView with a homepage's widgets. updateItems keeps only widgets that have a view
 * type, and each row's type is the position of its settings class in the companion's kinds list.
 * createHolder then builds the matching holder. The companion's viewTypeOf and createHolder take
 * the hosting fragment as a parameter, so other widget screens can use them too. Hero teasers are
 * stored apart from the rows and never change them. linkHandler is cast to BaseBindingFragment
 * wherever a fragment is needed, so it must be one.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingFragment
import app.components.ComponentOwner
import app.di2.AppComponent2
import app.timeline.tracking.Widget
import app.widget.content.ButtonWidgetHolder
import app.widget.content.CalloutWidgetHolder
import app.widget.content.CodeWidgetHolder
import app.widget.content.DividerWidgetHolder
import app.widget.content.RichTextWidgetViewHolder
import app.databinding.WidgetRichTextBinding
import app.widget.content.UserProfileWidgetHolder
import app.widget.content.VideoWidgetHolder
import bindings.ButtonWidgetBinding
import bindings.CalloutWidgetBinding
import bindings.CodeWidgetBinding
import bindings.DividerWidgetBinding
import bindings.UserProfileWidgetBinding
import bindings.VideoWidgetBinding
import com.quaranix.messenger.android.feature.home.homepages.LandingPage
import com.quaranix.messenger.android.io.model.receive.HeroTeaserSlide
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import databinding.PollWidgetBinding
import imagecache.ImageLoader
import kotlinx.coroutines.Dispatchers
import links.LinkHandler
import poll.PollVoteUpdateListener
import poll.PollWidgetViewHolder
import widgetcore.WidgetAppType
import widgetcore.WidgetViewHolder

/**
 * A homepage's widgets, each handed to the view holder of its settings' kind (edge to edge, as
 * homepage widgets); [linkHandler] is the screen (a fragment) whose navigators the widgets open with.
 */
class HomepageAdapter(
    private val imageLoader: ImageLoader,
    private val linkHandler: LinkHandler,
    private val pollVoteUpdateListener: PollVoteUpdateListener,
) : RecyclerView.Adapter<WidgetViewHolder>() {

    /**
     * Rows in display order; updateItems replaces the whole list and never edits it in place.
     */
    private var widgets: List<Widget> = emptyList()

    /** The landing page's hero teasers, the top one first. */
    var heroTeasers: List<HeroTeaserSlide> = emptyList()
        /**
         * Written only through updateHeroTeasers.
         */
        private set

    /** The widgets of the loaded landing page ([homepageId]); none when its load failed. Only kinds with a view holder are listed. */
    fun updateItems(result: Result<LandingPage>, homepageId: String?) {
        // A failed result or a page with null widgets gives an empty list. Widgets whose
        // viewTypeOf is -1 are dropped here, so every listed row has a valid view type.
        widgets = result.getOrNull()?.widgets.orEmpty().filter { viewTypeOf(it, linkHandler as BaseBindingFragment) >= 0 }
        // Because the list is replaced outright, every row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    /**
     * Stores the teasers without notifying, since they are not rows: item count and view types
     * stay the same.
     */
    fun updateHeroTeasers(teasers: List<HeroTeaserSlide>) {
        heroTeasers = teasers
    }

    /** Rebinds [count] widgets from [position]; without both (or a negative count), every widget. */
    fun refreshItem(position: Int?, count: Int?) {
        // For example, refreshItem(2, 3) rebinds rows 2, 3 and 4. refreshItem(2, null) or
        // refreshItem(2, -1) rebinds every row.
        if (position == null || count == null || count < 0) notifyDataSetChanged() else notifyItemRangeChanged(position, count)
    }

    override fun getItemCount() = widgets.size

    /**
     * Recomputed on each call with the same checks updateItems applied, so it yields an index into
     * kinds and never -1 for a listed widget.
     */
    override fun getItemViewType(position: Int) = viewTypeOf(widgets[position], linkHandler as BaseBindingFragment)

    /**
     * The homepage app type tells each holder it is laid out as a homepage widget.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder =
        createHolder(parent, viewType, linkHandler as BaseBindingFragment, imageLoader, pollVoteUpdateListener, WidgetAppType.APP_TYPE_HOMEPAGE)

    /**
     * The holder receives the row position along with its widget.
     */
    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) = holder.bind(widgets[position], position)

    /** The view types of widget lists, shared by every screen that shows widgets (a homepage, a wiki article). */
    companion object {
        // A widget's view type is the index of its settings class here, so order matters: Button
        // is 0, Poll 6, RTE 7 and WikiArticle 11. Inserting or moving an entry shifts every later
        // type, and the constants below and the branches of createHolder must move with it.
        private val kinds = listOf(WidgetSettings.ButtonWidgetSettings::class, WidgetSettings.CalloutWidgetSettings::class,
            WidgetSettings.CodeWidgetSettings::class, WidgetSettings.DividerWidgetSettings::class, WidgetSettings.UserProfileWidgetSettings::class,
            WidgetSettings.VideoWidgetSettings::class, WidgetSettings.PollWidgetSettings::class, WidgetSettings.RTEWidgetSettings::class,
            WidgetSettings.PluginWidgetSettings::class, WidgetSettings.RecommendedArticleWidgetSettings::class,
            WidgetSettings.MediaWidgetSettings::class, WidgetSettings.WikiArticleWidgetSettings::class)

        /**
         * The view type of [widget] by its settings' kind; -1 for a kind no view holder shows in [fragment] (rich text
         * shows only where the screen serves web content to its rows).
         */
        fun viewTypeOf(widget: Widget, fragment: BaseBindingFragment) = kinds.indexOfFirst { it.isInstance(widget.settings) }
            .takeUnless { it == RICH_TEXT && fragment !is webnav.BaseFragment }
            ?.takeUnless { it == PLUGIN && widget.content !is widgetcontent.WidgetContent.PluginWidgetUiModel } ?: -1

        // Must equal the RTE settings' index in kinds. viewTypeOf withholds it outside
        // webnav.BaseFragment screens because its holder needs that fragment type.
        private const val RICH_TEXT = 7
        /** A plugin widget shows only with the plugin it runs. */
        private const val PLUGIN = 8
        // These three constants mirror the positions of the recommended article, media and wiki
        // article settings in kinds.
        private const val RECOMMENDED_ARTICLES = 9
        private const val MEDIA_ALBUM = 10
        private const val WIKI_ARTICLE = 11

        /** The view holder of [viewType] in [fragment]'s list; [type] is where the list is shown. */
        fun createHolder(parent: ViewGroup, viewType: Int, fragment: BaseBindingFragment, imageLoader: ImageLoader,
                         pollVoteUpdateListener: PollVoteUpdateListener, type: WidgetAppType): WidgetViewHolder {
            // One inflater from the parent's context serves whichever binding is chosen below.
            val inflater = LayoutInflater.from(parent.context)
            // The application must be a ComponentOwner whose component is an AppComponent2, or
            // these casts throw. The graph's providers supply the services the holders share.
            val graph = (parent.context.applicationContext as ComponentOwner).component as AppComponent2
            // Types 0 to 5 are literal indices matching kinds. Type 6 (poll) has no branch of its
            // own and reaches else, as any unlisted number would.
            return when (viewType) {
                // The button holder also gets the stored host from shared preferences.
                0 -> ButtonWidgetHolder(ButtonWidgetBinding.inflate(inflater, parent, false), fragment.urlNavigator(),
                    graph.getSharedPrefsStorage().get().host(), type)
                1 -> CalloutWidgetHolder(CalloutWidgetBinding.inflate(inflater, parent, false), graph.markdownRendererProvider.get().markwon, fragment.urlNavigator(), type)
                2 -> CodeWidgetHolder(CodeWidgetBinding.inflate(inflater, parent, false), graph.getSharedPrefsStorage().get())
                3 -> DividerWidgetHolder(DividerWidgetBinding.inflate(inflater, parent, false), type)
                // The profile holder gets both navigators and an IntentHandler built on the
                // parent's context.
                4 -> UserProfileWidgetHolder(UserProfileWidgetBinding.inflate(inflater, parent, false), fragment.urlNavigator(), fragment.navigator(),
                    intents.IntentHandler(parent.context), imageLoader, graph.getTranslationsRepository().get())
                // The video holder is handed Dispatchers.Main for its coroutine work.
                5 -> VideoWidgetHolder(VideoWidgetBinding.inflate(inflater, parent, false), fragment.navigator(), imageLoader, Dispatchers.Main, type)
                // The cast to webnav.BaseFragment succeeds because viewTypeOf returns RICH_TEXT
                // only when the fragment is one.
                RICH_TEXT -> RichTextWidgetViewHolder(WidgetRichTextBinding.inflate(inflater, parent, false), fragment.urlNavigator(),
                    fragment.navigator(), intents.IntentHandler(parent.context), imageLoader, graph.getTranslationsRepository().get(),
                    fragment as webnav.BaseFragment, graph.getSharedPrefsStorage().get())
                // Reuses the code widget's binding. The file chooser comes from a wiki detail or
                // homepage fragment and is null on any other screen.
                PLUGIN -> app.widget.content.PluginWidgetViewHolder(CodeWidgetBinding.inflate(inflater, parent, false),
                    graph.getSharedPrefsStorage().get(), graph.moshi.get() as com.squareup.moshi.Moshi, graph.getCoyoApiInterface().get(),
                    when (fragment) { is app.wiki.ui.WikiDetailFragment -> fragment.fileChooser; is app.homepage.HomepageFragment -> fragment.fileChooser; else -> null })
                // The binding and the holder both get the fragment's view lifecycle owner, so
                // their observations end with the view rather than the fragment.
                RECOMMENDED_ARTICLES -> app.widget.content.RecommendedArticlesViewHolder(
                    app.databinding.WidgetRecommendedArticlesBinding.inflate(inflater, parent, false).apply { lifecycleOwner = fragment.viewLifecycleOwner },
                    fragment.navigator(), imageLoader, graph.getTranslationsRepository().get(), type, fragment.viewLifecycleOwner)
                // The UrlOpener built here sends links through the fragment's URL navigator. The
                // base URL resolver combines the parent's context with the stored settings.
                MEDIA_ALBUM -> app.widget.content.MediaAlbumViewHolder(databinding.MediaAlbumBinding.inflate(inflater, parent, false),
                    graph.markdownRendererProvider.get().markwon, fragment.urlNavigator(), imageLoader,
                    object : app.attachments.UrlOpener { override fun openUrl(url: String) { fragment.urlNavigator().navigate(url) } },
                    ui.SpacingItemDecoration(), fragment.navigator(), graph.getTranslationsRepository().get(), graph.mediaLoaderProvider.get(),
                    app.core.BaseUrlResolver(parent.context, graph.getSharedPrefsStorage().get()))
                WIKI_ARTICLE -> app.widget.content.WikiArticleWidgetHolder(bindings.WikiArticleWidgetBinding.inflate(inflater, parent, false),
                    fragment.navigator(), graph.getTranslationsRepository().get())
                else -> PollWidgetViewHolder(PollWidgetBinding.inflate(inflater, parent, false), graph.markdownRendererProvider.get(),
                    fragment.urlNavigator(), androidx.recyclerview.widget.DividerItemDecoration(parent.context, RecyclerView.VERTICAL), pollVoteUpdateListener)
            }
        }
    }
}
