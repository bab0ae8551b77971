/*
 * Shows a wiki app's article list in a RecyclerView with swipe-to-refresh, driven by the view
 * model's articleState: Success fills the list, Empty clears it and shows the view model's
 * not-available text, and DisplayableError shows a retry error screen only when nothing is listed
 * yet. Both refresh and retry call fetchWikis, and tapping an article opens it through Navigator
 * with the view model's app and sender ids.
 */
package app.wiki.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppViewModel
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import com.quaranix.winside.engage.android.R
import decoration.DividerDecoration as ListItemDecoration
import app.navigation.Navigator
import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleState

/**
 * The fragment passes itself to WikiArticleAdapter as the click listener, so taps in the list
 * arrive in onWikiArticleClick.
 */
class WikiAppFragment : BaseBindingFragment(R.layout.fragment_wiki_app, 3), WikiClickListener {

    private val binding by fragmentViewBinding(BindWikiAppFunction)
    private val viewModel: WikiAppViewModel by viewModels()
    /**
     * Lazy, so the adapter and decoration are built on first use in onViewCreated,
     * once context is attached.
     */
    private val feedAdapter = lazy {
        WikiArticleAdapter(this, viewModel.translationsRepository)
    }

    private val layoutManager = lazy {
        LinearLayoutManager(context)
    }

    private val itemDecorationProvider = lazy {
        ListItemDecoration()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding gets the view model and the view's lifecycle owner so layout expressions
        // observe LiveData only while the view exists.
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner


        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = feedAdapter.value
            addItemDecoration(itemDecorationProvider.value)
        }

        binding.recyclerView.adapter = feedAdapter.value

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is not touched after that.
        viewModel.articleState.observe(viewLifecycleOwner) {
            when (it) {
                is WikiArticleState.DisplayableError -> {
                    // With items already shown, an error keeps the old list and only stops the
                    // refresh indicator.
                    if (feedAdapter.value.itemCount == 0) {
                        MdsComposableFactory.newInstance(
                            this.getString(R.string.feed_error_title),
                            this.getString(R.string.feed_error_content),
                            this.getString(R.string.feed_error_button),
                            R.drawable.no_content_image_default,
                            true,
                            object : MdsHeroClickListener {
                                override fun onClick() {
                                    // Retry reloads the list; the new state then arrives through
                                    // this same observer.
                                    viewModel.fetchWikis()
                                }
                            }).show(parentFragmentManager, "WIKI_FEED_ERROR")
                    }
                    binding.swipeRefresh!!.isRefreshing = false
                }


                is WikiArticleState.Success -> {
                    feedAdapter.value.submitList(it.articles)
                    binding.swipeRefresh!!.isRefreshing = false
                    binding.emptyTextView.isVisible = false
                }
                // A wiki without articles (at first, or after a refresh) shows the view model's text in place of the list.
                is WikiArticleState.Empty -> {
                    // Null submits an empty list, removing every item; the cast picks the
                    // submitList overload that takes a PagedList.
                    feedAdapter.value.submitList(null as androidx.paging.PagedList<Any>?)
                    binding.swipeRefresh.isRefreshing = false
                    binding.emptyTextView.isVisible = true
                }
                else -> Unit
            }
        }

        viewModel.articleNotAvailableText.observe(viewLifecycleOwner) { binding.emptyTextView.text = it }

        binding.swipeRefresh.setColorSchemeColors(
            binding.swipeRefresh.context.getColor(
                R.color.action_color
            )
        )

        binding.swipeRefresh.setOnRefreshListener {

            viewModel.fetchWikis()
            // The indicator is cleared at once, without waiting for the fetch; the resulting state
            // clears it again.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onWikiArticleClick(wikiArticle: WikiArticle) {
        Navigator.openArticle(requireActivity(), wikiArticle.id, viewModel.appId, viewModel.senderId)
    }
}
