/*
 * Shows one wiki article. On view creation it wires the toolbar, a feed list and a sub-article
 * list to the view model's LiveData, and starts an article refresh when online. Each loaded
 * article becomes the target of the embedded CommentsFragment. It also sizes the bottom sheet
 * holding that fragment's social bar and rebinds the bar's like and comment counts. Like, share,
 * likers and subscription taps go through the view model. Its one-shot share and likes requests
 * come back as navigation. Back handling collapses a full-height expanded sheet before leaving.
 * Web file-chooser results and poll-widget answers are relayed to the page and the view model.
 */
package app.wiki.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.webkit.WebView
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranix.messenger.android.feature.apps.wikis.AppData as AppFeature
import webnav.BaseFragment
import navigation.UrlNavigator.Companion.openUrl
import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.apps.wikis.AppData as AppResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import com.quaranix.winside.engage.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.FragmentWikiDetailsBinding
import decoration.DividerDecoration as ListDividerDecoration
import ui.SpacingItemDecoration
import feed.FeedAdapter
import melmetor.WebChromeFileChooser
import imagecache.ImageLoader
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlinx.coroutines.launch
import callbacks.NavigationHost
import poll.PollVoteUpdateListener
import poll.WidgetCallback as UiCallBack
import app.core.dpToPx
import app.binding.delegates.viewBinding
import app.setup.setVisible
import web.WebViewHost
import network.isNetworkAvailable
import options.ItemActionArgs
import ui.launchIntent

/**
 * The fragment itself is the callback target the adapters receive, for article taps, web views and
 * poll widgets.
 */
class WikiDetailFragment : BaseFragment(R.layout.fragment_wiki_details, 1), ParticipationSheet, WebViewHost,
    PollVoteUpdateListener {
    val viewModel: WikiArticleViewModel by viewModels()

    @JvmField var wikiArticle: WikiArticle? = null
    var appResponse: AppResponse? = null
    var appFeature: AppFeature? = null

    lateinit var imageLoader: ImageLoader

    var openSubCommentPending: Boolean = false

    /**
     * The adapter is created lazily on first use and then kept for the fragment instance, so it
     * outlives a destroyed and recreated view.
     */
    private val commentsAdapter by lazy {
        WikiArticleAdapter(this)
    }

    /**
     * Holds the host only when it is a ParticipationSheet. The weak reference keeps the fragment
     * from holding the activity alive.
     */
    var listener: WeakReference<Any>? = null

    var navigationHost: NavigationHost? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.let {
            if (it is ParticipationSheet) {
                listener = WeakReference<Any>(it)
            }
        }
    }

    override fun onUrlClick(url: String) {
        openUrl(
            context = requireContext(),
            url = url,
        )
    }

    /**
     * Forwards to the host. This is a no-op when the host isn't a ParticipationSheet or has been
     * reclaimed.
     */
    override fun onWikiArticle(wikiArticle: WikiArticle) {
        (listener?.get() as ParticipationSheet?)?.onWikiArticle(wikiArticle)
    }

    val binding by viewBinding(FragmentWikiDetailsBinding::bind)

    private val feedAdapter by lazy {
        FeedAdapter(this)
    }

    private val spacingDecoration by lazy { SpacingItemDecoration() }
    private val dividerDecoration by lazy { ListDividerDecoration() }
    /**
     * Each access builds a new LinearLayoutManager, because a RecyclerView layout manager can be
     * attached to only one RecyclerView.
     */
    private val layoutManager get() = run {
        LinearLayoutManager(requireContext())
    }

    /**
     * The chooser gets only a weak reference to the fragment.
     */
    override fun createFileChooser(): WebChromeFileChooser = WebChromeFileChooser(WeakReference(this))

    /** The picker a plugin's file input opened (request 1) answers: the picked file (or the camera's photo) goes to the page. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        // Results for any other request code go to the default handling.
        if (requestCode != 1) return super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick passes null, which tells the WebView nothing was chosen. A successful
        // result without a data URI falls back to the chooser's pending path.
        val picked = if (resultCode == android.app.Activity.RESULT_OK) (data?.dataString ?: fileChooser.pendingPath) else null
        fileChooser.filePathCallback?.onReceiveValue(picked?.let { arrayOf(android.net.Uri.parse(it)) })
        // Clearing the callback keeps a later result from answering the same file request twice.
        fileChooser.filePathCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, including a return from the back stack, so the screen is
        // tracked each time.
        viewModel.analytics.trackScreen("Wiki detail")

        viewModel.title.observe(viewLifecycleOwner) { title ->
            binding.toolbar.title = title
        }
        // Null when the fragment has no arguments. The progress overlay starts visible only when
        // the flag is explicitly true.
        val openSubComment = arguments?.getBoolean("openSubComment", false)
        binding.progressContainer.setVisible(openSubComment == true)

        val recyclerView = binding.wikiRecyclerView

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(spacingDecoration)
        recyclerView.addItemDecoration(dividerDecoration)
        recyclerView.adapter = feedAdapter

        // This setting is static, so it turns off WebView remote debugging for the whole process,
        // not only this screen.
        WebView.setWebContentsDebuggingEnabled(false)
        // Emits a pair whose second element carries the article. Every non-null article resets the
        // comments target, the sheet size and the social bar.
        viewModel.article.observe(viewLifecycleOwner) { result ->
            val article = result?.second?.data

            if (article != null) {
                wikiArticle = article
                // The comments are the article's, with what the reader may do there (their box and like follow it).
                val commentsFragment = childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
                commentsFragment.commentable = comments.Commentable(article.id.orEmpty(), article.targetType, permissions = article.permissions)
                DispatchingAction(0, commentsFragment, this)()
                setupBottomSheet(article)
                updateSocialComponents()
            }

            // This runs after setupBottomSheet, so for a sub-comment launch the sheet fills the
            // screen and content padding is removed regardless of permissions. Collapsing the
            // sheet later restores the permission-based size.
            if (openSubComment == true && article != null) {
                binding.progressContainer.setVisible(false)
                binding.fragmentContainer.layoutParams.height = LayoutParams.MATCH_PARENT
                binding.contentContainer.setPadding(0, 0, 0, 0)
            }
        }

        binding.toolbar.setNavigationOnClickListener {

            // The back arrow first gives onBackPressed a chance to collapse an expanded sheet, and
            // goes back as the back key does (to the article below, or out) only if that didn't consume the event.
            if (onBackPressed()) return@setNavigationOnClickListener
            requireActivity().onBackPressed()

        }

        // Menu items are handled by the fragment's regular options handling.
        binding.toolbar.setOnMenuItemClickListener {
            onOptionsItemSelected(it)
        }

        // Nested scrolling is off so the comments list scrolls with its enclosing scroll container
        // instead of by itself.
        binding.commentsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = commentsAdapter
            isNestedScrollingEnabled = false
        }

        // Reload the article in the view model's scope when the connection allows it
        val requestTime = Calendar.getInstance().timeInMillis
        if (requireContext().isNetworkAvailable()) {
            viewModel.launch {
                viewModel.refreshArticle(requestTime)
            }
        }

        // A tap likes only a loaded article whose permissions allow liking. Otherwise it is
        // ignored.
        binding.likeButton.setOnClickListener {
            if (wikiArticle?.permissions?.like == true)
            if (wikiArticle !=null)
                viewModel.likeIt(wikiArticle!!)
        }
        // With comments disabled the whole sheet is hidden and the content loses its padding, so
        // the later sheet setup sizes an invisible container.
        binding.fragmentContainer.isVisible =viewModel.featureManager.isCommentsEnabled()
        if(!viewModel.featureManager.isCommentsEnabled()){
            binding.contentContainer.setPadding(0)
        }


        if (viewModel.featureManager.isCommentsEnabled()) {
            val commentsFragment =
                childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
            commentsFragment.binding.socialComponents.setOnClickListener {
                // The tap dismisses the comment input only when at least one social action is
                // available: comment, like or sharing.
                if ((true == wikiArticle?.permissions?.comment || true == wikiArticle?.permissions?.like || featureManager.isSharingEnabled())) {
                    commentsFragment.dismissInput()
                }

            }
        }

        // Each collapse re-applies the permission-based height, undoing a full-height layout set
        // for a sub-comment launch.
        BottomSheetBehavior.from(binding.fragmentContainer)
            .apply {
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            wikiArticle?.let { setupBottomSheet(it) }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

                })
            }

        // A drag of the sheet while the keyboard shows puts the keyboard down, then collapses the sheet.
        BottomSheetBehavior.from(binding.fragmentContainer).addBottomSheetCallback(SheetCallback(this, 0))

        // A fresh like count, for example after a like, rebinds the bar with that count directly.
        viewModel.likeCount.observe(viewLifecycleOwner) { likeCount ->
            updateSocialComponents(likeCount)
        }

        // This overrides the initial progress state set from the openSubComment argument once
        // loading reports.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressContainer.setVisible(isLoading == true)
        }

        viewModel.app.observe(viewLifecycleOwner) { app ->
            appResponse = app
        }

        viewModel.feedItems.observe(viewLifecycleOwner) { items ->
            feedAdapter.submitList(items)
        }

        // A null list is ignored, so the last shown sub-articles stay.
        viewModel.subArticles.observe(viewLifecycleOwner) { articles -> articles?.let { commentsAdapter.submitList(it) } }

        viewModel.appFeature.observe(viewLifecycleOwner) { feature ->
            appFeature = feature
        }

        // When the comments change, the bar is rebound so its comment count follows the comments'
        // own view model.
        childFragmentManager.findFragmentById(R.id.commentsFragment).let {
            (it as CommentsFragment).onCommentsChanged = {
                updateSocialComponents()
            }
        }

        childFragmentManager.findFragmentById(R.id.commentsFragment).let {
            it as CommentsFragment
            it.binding.socialComponents.apply {
                setOnLikeClickListener(LikeClickListener(this, this@WikiDetailFragment, 0))
                setOnShareClickListener {
                    wikiArticle?.let { wiki -> viewModel.share(wiki) }
                }
                // The likers open only when the callback reports liked as false and a non-zero
                // count.
                setOnLikeCountListener { liked, count ->
                    if (!liked && count != 0) {
                        wikiArticle?.let { wiki -> viewModel.showLikes(wiki) }
                    }
                }
                setOnToggleSubscriptionClickListener {
                    viewModel.toggleSubscription()
                }
            }
            // The bar shows whether the reader follows the article, as last toggled.
            viewModel.subscribed.observe(viewLifecycleOwner, observers.ObserverAdapter(0, app.news.CommentsSocketHandler(it, 5)))
        }

        // A share asked for opens the chooser for the article, a tap on its likes the likers' sheet.
        viewModel.shareRequest.observe(viewLifecycleOwner) { wiki ->
            wiki ?: return@observe
            // The request is reset before acting. LiveData redelivers its last value to new
            // observers, so this stops a recreated view from sharing again.
            viewModel.shareRequest.value = null
            requireActivity().launchIntent(navigator().createAction(ItemActionArgs(wiki.id, wiki.senderId, wiki.title)))
        }
        viewModel.likesRequest.observe(viewLifecycleOwner) { wiki ->
            wiki ?: return@observe
            // Reset for the same reason as the share request, so a view recreation doesn't reopen
            // the likers.
            viewModel.likesRequest.value = null
            navigator().openLikes(wiki.id, wiki.targetType)
        }
    }

    /** Binds the social bar; without [likeCount] the last one the view model has (after a like, the server's), else the article's own. */
    fun updateSocialComponents(likeCount: LikeCountResponse? = null) {
        // This lookup is nullable, so the method binds nothing when the child fragment isn't
        // there.
        val commentsFragment =
            childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment?
        if (commentsFragment != null) {
            // The count comes from the latest view-model result rather than wikiArticle, and shows
            // 0 until an article has loaded.
            // Once the comments have a count of their own (a comment written here), the bar keeps it.
            val commentCount = commentsFragment.viewModel.commentCount.value ?: viewModel.article.value?.second?.data?.commentCount
            // Without a loaded article both permissions are false. The like count prefers the
            // argument, then the view model's count, then the article's own.
            commentsFragment.binding.socialComponents.bind(
                wikiArticle?.permissions?.comment ?: false,
                wikiArticle?.permissions?.like ?: false,
                likeCount ?: viewModel.likeCount.value ?: wikiArticle?.likeCount,
                commentCount ?: 0,
                commentsFragment.binding,
                commentsFragment.viewModel.currentUser(),
            ) {
                commentsFragment.dismissInput()
            }
        }
    }

    override fun onPollAnswerEntered(
        widgetId: String,
        optionId: String,
        answer: String?,
        index: Int,
        uiCallBack: UiCallBack,
    ) {
        // The answer goes to the view model with the widget's callback, so the widget is updated
        // from there.
        launch {
            viewModel.submitPollAnswer(widgetId, optionId, answer, index, uiCallBack)
        }
    }

    override fun onPollOptionSelected(
        index: Int,
        widgetId: String,
        optionId: String,
        uiCallBack: UiCallBack,
        selected: Boolean,
    ) {
        launch {
            // The view model takes selected before index, in a different order from this
            // callback's parameters.
            viewModel.selectPollOption(widgetId, optionId, selected, index, uiCallBack)
        }
    }

    /**
     * Returns true only when the sheet is expanded at full height, after collapsing it. Otherwise
     * it dismisses the comment input and returns false, so the caller carries out normal back
     * navigation. For example, an expanded 88 dp sheet is not collapsed.
     */
    override fun onBackPressed(): Boolean {
        val behavior = BottomSheetBehavior.from(binding.fragmentContainer)
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED &&
            binding.fragmentContainer.layoutParams.height == LayoutParams.MATCH_PARENT
        ) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else {
            (
                    childFragmentManager.findFragmentById(R.id.commentsFragment)
                            as CommentsFragment
                    ).dismissInput()
            return false
        }
    }

    /**
     * Sizes the sheet from permissions. Comment permission gives full height. Only like or sharing
     * gives 88 dp, with matching bottom padding on the content. No comment, no like and sharing
     * off gives 0 height and no padding.
     */
    fun setupBottomSheet(newPost: WikiArticle) {
        val isCommentAllowed = newPost.permissions?.comment == true
        val isLikableAllowed = newPost.permissions?.like == true
        val bottomSheetHidden =
            isCommentAllowed.not() && isLikableAllowed.not() && featureManager.isSharingEnabled().not()

        // Full height when comments are allowed, no room at all when nothing social is available
        binding.fragmentContainer.layoutParams.height = when {
            isCommentAllowed -> LayoutParams.MATCH_PARENT
            bottomSheetHidden -> 0
            else -> dpToPx(88)
        }
        binding.contentContainer.setPadding(0, 0, 0, if (bottomSheetHidden) 0 else dpToPx(88))

        val commentsFragment =
            childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
        // The counts prefer the view models' live values over the article's stored ones, so a like
        // or comment made here isn't overwritten.
        commentsFragment.binding.socialComponents.updateCounts(
            (viewModel.likeCount.value ?: newPost.likeCount)?.count ?: 0,
            commentsFragment.viewModel.commentCount.value ?: newPost.commentCount,
            binding.fragmentContainer,
        )
    }

    /**
     * Reads through to the view model each time, so it is usable only while the view model can be
     * reached.
     */
    val featureManager get() = viewModel.featureManager

    /** The shown article, as its comments take it (DispatchingAction 0). */
    val article: WikiArticle? get() = wikiArticle

    /** The file chooser the article's plugin widgets use; made with the fragment, as it registers for results. */
    val fileChooser: WebChromeFileChooser = createFileChooser()

    /** The signed-in user, whose likes the bar sends (LikeClickListener 0). */
    val session get() = viewModel.sharedPrefsStorage

    /** Opens the likers of an article (LikeClickListener 1). */
    val likesNavigator get() = this

    /** The likers of the item [targetId] of the type [targetType] (its server name), in a sheet over this screen. */
    fun showLikes(targetId: String?, targetType: String) =
        navigator().openLikes(targetId, TargetTypeEnum.fromValue(targetType) ?: TargetTypeEnum.WIKI_ARTICLE)
}
