package app.news

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.BaseBindingFragment
import app.base.BlogPostOption
import app.binding.delegates.viewBinding
import app.filedetails.BottomSheetStateListener
import app.setup.setVisible
import app.timeline.TimelineMoreOptionsSheet
import app.timeline.tracking.BlogArticle
import app.wiki.ui.DispatchingAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.winside.engage.android.R
import databinding.FragmentBlogArticleBinding
import kotlinx.coroutines.launch

/**
 * A blog article's screen: the article named by the "newsItem" argument, loaded by [BlogArticleLoadJob], with its
 * comments in a bottom sheet (a child [CommentsFragment] shown through DispatchingAction 12). The arguments are the
 * articles activity's extras: "newsItem", "loadPerApp" (read by the view model), "mainCommentId", "openSubComment"
 * and "fromNotification".
 */
class BlogArticleFragment : BaseBindingFragment(R.layout.fragment_blog_article, 3) {
    val viewModel: BlogArticleDetailsViewModel by viewModels()

    val binding by viewBinding(FragmentBlogArticleBinding::bind)

    /** The article shown, once loaded. */
    var articleItem: ArticleItem? = null

    val articleRenderer = ArticleRenderer()

    val commentsFragment: CommentsFragment
        get() = childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.retryButton.setOnClickListener { refreshFragment() }
        // The toolbar's close button closes the article, as on the other screens with this toolbar.
        binding.toolbar.closeButton.setOnClickListener { requireActivity().finish() }
        binding.moreButton.setOnClickListener {
            val article = articleItem?.article ?: return@setOnClickListener
            TimelineMoreOptionsSheet().show(childFragmentManager, BlogPostOption(article.id), callback = BlogPostMoreOptionsListener(this, article))
        }
        BottomSheetBehavior.from(binding.fragmentContainer).addBottomSheetCallback(BottomSheetStateListener(1, this, binding.toolbar))
        // After a like or unlike on the bar, the bar shows the article's likes as the server now has them.
        viewModel.articleLikes.observe(viewLifecycleOwner) { commentsFragment.binding.socialComponents.run { setLikeCount(it.count); setLiked(it.likedBySender) } }
        refreshFragment()
    }

    /** Loads the article again; the toolbar's loading indicator shows until it is rendered. */
    fun refreshFragment() {
        val newsItem = arguments?.getSerializable("newsItem") as BlogArticle? ?: return
        // With "openSubComment", the reply thread of "mainCommentId" opens once the article is shown.
        val flags = if (arguments?.getBoolean("openSubComment") == true) OPEN_SUB_COMMENT else 0
        binding.errorContainer.setVisible(false)
        binding.toolbar.loadingIndicator.setVisible(true)
        viewLifecycleOwner.lifecycleScope.launch {
            BlogArticleLoadJob(this@BlogArticleFragment, newsItem.appId.orEmpty(), newsItem.id,
                newsItem.commentSubscriptionToken.orEmpty(), flags) { ToolbarUpdater(binding.toolbar, 0)(true) }.run()
        }
    }

    /** Shows a loaded article, or the error state when there is none. */
    inner class ArticleRenderer {
        fun render(article: BlogArticle?, flags: Int) {
            binding.errorContainer.setVisible(article == null)
            article ?: return
            articleItem = ArticleItem(article)
            binding.articleTitle.text = article.title
            binding.articleSender.text = article.senderName
            binding.articleTeaser.text = article.teaser
            val comments = commentsFragment
            // The comments are the article's: whether the reader may write there follows its comment settings.
            comments.commentable = article
            // The sheet shows the article's comments, and its comment button shows them again.
            val showComments = DispatchingAction(12, comments, this@BlogArticleFragment)
            showComments()
            comments.binding.socialComponents.setupSocialComponents(
                article.likeCountResponse?.likedBySender == true, false, article.likeCountResponse,
                article.commentCount ?: 0, comments.binding, comments.socialViewModel.shareTargets(), showComments
            )
            // The like button likes the article, or takes the reader's like back (the model's updateReaction).
            comments.binding.socialComponents.setOnLikeClickListener { reaction, liked ->
                // From the reader's tap on, the tap decides the shown like: a likes fetch still under way (read before the like) must not undo it.
                comments.viewModel.commentLiked.removeObservers(comments.viewLifecycleOwner)
                viewModel.updateReaction(article.targetType, article.id, viewModel.sharedPrefsStorage.getUserId(), !liked, reaction, article)
                comments.binding.socialComponents.setLiked(!liked)
            }
            // A tap on the bar's likes opens the list of the article's likers.
            comments.binding.socialComponents.setOnLikeCountListener { _, _ -> getNavigator().openLikes(article.id, article.targetType) }
            // The bar's share offers the article's web address, as the options' share does.
            comments.binding.socialComponents.setOnShareClickListener { BlogPostMoreOptionsListener(this@BlogArticleFragment, article).onItemLiked(BlogPostOption(article.id)) }
            if (flags and OPEN_SUB_COMMENT != 0) {
                getNavigator().openSubComment(arguments?.getString("mainCommentId"), false,
                    arguments?.getBoolean("fromNotification") == true)
            }
        }
    }

    /** The article shown, once loaded. */
    class ArticleItem(val article: BlogArticle?)

    companion object {
        /** A render flag: open the reply thread of the "mainCommentId" argument. */
        const val OPEN_SUB_COMMENT = 1
    }
}
