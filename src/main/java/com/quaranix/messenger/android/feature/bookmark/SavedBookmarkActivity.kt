/*
 * Shows the user's saved bookmarks in a paged list with pull to refresh, and opens each tapped
 * bookmark in the screen that its type calls for. onCreate connects the adapter to the view
 * model's paged list, starts the first empty-state check and lets the view model's emptyCount and
 * isLoading values drive the refresh spinner. Taps and removals arrive through the listener
 * interfaces the activity implements. Taps go to navigator or urlNavigator, and removals run in
 * the view model's coroutine scope. The system back press and the toolbar's back button both
 * finish the activity.
 */
package com.quaranix.messenger.android.feature.bookmark

import app.prefs.shared.NewsItem
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.image.listeners.ImageListListener
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.CommentCounts as CommunityStatement
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem
import com.quaranix.messenger.android.io.persistence.data.TimelinePage
import com.quaranix.winside.engage.android.R
import com.google.android.material.appbar.AppBarLayout
import app.news.OpenImageHandler
import app.di2.ComponentHolderM as ComponentHolder
import kotlinx.coroutines.launch
import com.quaranix.messenger.android.databinding.ActivitySavedBookmarksBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import app.timeline.PermissionsCallback
import app.timeline.Refreshable
import app.binding.delegates.activityViewBinding
import app.base.BaseActivity
import app.setup.clicks
import app.timeline.item.BookmarkAdapter
import app.timeline.item.BookmarkListener
import app.messaging.MimeTypeGuesser
import androidx.core.content.ContextCompat as ContextColorCompat
import app.attachments.UrlOpener

class SavedBookmarkActivity : BaseActivity(R.layout.activity_saved_bookmarks, 3), UrlOpener, Refreshable,
    ImageListListener, OpenImageHandler, BookmarkListener, PermissionsCallback {
    lateinit var componentHolder: ComponentHolder
    lateinit var mimeTypeGuesser: MimeTypeGuesser
    val binding: ActivitySavedBookmarksBinding by activityViewBinding(ActivitySavedBookmarksBinding::bind)
    val toolbarBinding: ViewDetailScreenToolbarBinding by activityViewBinding(ViewDetailScreenToolbarBinding::bind)
    val viewModel: SavedBookmarkViewModel by viewModels()
    /**
     * Built once on first access, so the list, the paging observer and bookmarksAdapter all share
     * the same adapter instance.
     */
    private val bindingProperties = lazy { BookmarkAdapter(this) }

    override fun openImage(downloadUrl: String, fileName: String?) {
        // The MIME type is guessed from the URL alone, and fileName plays no part in the call.
        navigator.downloadFile(downloadUrl, mimeTypeGuesser.guess(downloadUrl))
    }

    /**
     * Each bookmark type reads a different field of the item. For example, a POLL whose linkPage
     * or url is null does nothing, and an IMAGE passes the article params to getArticleUrl even
     * when they are null.
     */
    fun openBookmark(item: SavedBookMarkItem) {
        when (item.type) {
            TimelineItemType.PLAIN_IMAGE -> {
                navigator.openTimeline(item.url)
            }
            TimelineItemType.IMAGE -> {
                urlNavigator.bookMarkOpenUrl(navigator.getArticleUrl(item.articleData?.target?.params))
            }
            TimelineItemType.COMMENT -> {
                navigator.openPage(item.page?.id ?: "")
            }
            TimelineItemType.POLL -> {
                item.linkPage?.let {
                    it.url?.let { it1 -> navigator.openLink(it1) }
                }
            }
            TimelineItemType.TEXT -> {
                navigator.openTimeline(item.contentUrl)
            }
            TimelineItemType.PAGE -> {
                // Falls back to an empty article when the bookmark carries no article params
                var newsItem = NewsItem(BlogArticle.EMPTY)
                // A missing params id becomes an empty string, while appId, senderId and title are
                // passed through as they are.
                item.articleData?.target?.params?.let { params ->
                    newsItem = NewsItem(
                        BlogArticle(params.id ?: "", params.appId, params.senderId, title = params.title)
                    )
                }
                navigator.openArticle(newsItem.news)
            }
            else -> navigator.openTimeline(item.url)
        }
    }

    override fun onPermissionsChanged(sender: CommunityStatement) {
        navigator.openSenderProfile(sender)
    }

    override fun refresh() = app.callbacks.CallbackDispatcher(this, 12).onRefresh()

    override fun openUrl(url: String) {
        // Exceptions thrown while opening the URL are caught and printed, so the activity keeps
        // running when a URL fails to open.
        try {
            urlNavigator.bookMarkOpenUrl(url)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onImagesUpdated(position: Int, list: List<Any?>) {
        navigator.showImages(position, list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.mixpanelManager.trackStateChange("Bookmarks")
        // The spinner is on before any data arrives, and the emptyCount and isLoading observers
        // below turn it off.
        binding.swipeRefreshLayout.isRefreshing = true
        setSupportActionBar(toolbarBinding.detailScreenToolbar)
        supportActionBar?.title = null
        val params: AppBarLayout.LayoutParams =
            toolbarBinding.detailScreenToolbar.layoutParams as AppBarLayout.LayoutParams
        // With these flags the toolbar scrolls off with the list and comes back on any upward
        // scroll.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        toolbarBinding.detailScreenToolbarTitle.text = resources.getString(R.string.stories_saved_items)
        toolbarBinding.detailScreenToolbarBack.setOnClickListener {
            finish()
        }
        binding.bookmarkList.adapter = bindingProperties.value
        val model = viewModel
        // This runs in the view model's scope, so it outlives an activity recreation and is
        // cancelled only when the view model is cleared.
        model.launch { model.updateEmptyState() }
        // Each new PagedList from the view model replaces the adapter's current list.
        viewModel.pagedBookmarks.observe(this) { data ->
            bindingProperties.value.submitList(data)
        }
        // This observer fires for every value, including the initial null, and stops the spinner
        // each time.
        viewModel.emptyCount.observe(this) {
            binding.swipeRefreshLayout.isRefreshing = false
        }
        binding.swipeRefreshLayout.setColorSchemeColors(
            ContextColorCompat.getColor(binding.swipeRefreshLayout.context, R.color.action_color)
        )
        // A pull gesture goes through refresh, the same entry point other Refreshable callers use.
        binding.swipeRefreshLayout.setOnRefreshListener {
            refresh()
        }
        viewModel.isLoading.observe(this) {
            binding.swipeRefreshLayout.isRefreshing = it
        }
        clicks(View.OnClickListener { finish() }, toolbarBinding.detailScreenToolbarBack)
        // The callback is always enabled, so a back press finishes this activity and does not fall
        // through to other back handlers.
        onBackPressedDispatcher.addCallback(this@SavedBookmarkActivity, object : androidx.activity.OnBackPressedCallback(true) { override fun handleOnBackPressed() = finish() })
    }

    /** The list's adapter, as the pull-to-refresh dispatch sets it again. */
    val bookmarksAdapter: BookmarkAdapter get() = bindingProperties.value

    override fun onBookmarkClicked(item: SavedBookMarkItem) = openBookmark(item)

    override fun onRemoveBookmark(item: SavedBookMarkItem) {
        // The removal runs in the view model's scope. If the item has no targetType or targetId,
        // remove returns without changing anything.
        viewModel.launch { viewModel.remove(item) }
    }
}
