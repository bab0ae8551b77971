/*
 * Binds a paged list of wiki articles to rows that show each title and, when it is positive, a
 * translated sub-article count. Items are compared through WikiArticleDiffCallback with kind 1.
 * Each view holder keeps the adapter, its binding and the click listener, and binding sets a row
 * tap to a DispatchingClickListener that holds the holder and the article. The secondary
 * constructor builds the listener from a WikiDetailFragment, so taps go to its onWikiArticle, and
 * takes the translations repository from that fragment's view model.
 */
package app.wiki.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter

import androidx.recyclerview.widget.RecyclerView

import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import com.quaranix.winside.engage.android.R

import common.DispatchingClickListener

import databinding.ItemWikiArticleBinding
import databinding.ItemWikiArticleBindingImpl

import extensions.ViewExtensions

import translations.TranslationsRepository as TranslationsProvider
import translations.TranslationsRepository


class WikiArticleAdapter(
  onClickWiki: WikiClickListener,
  translationsRepository: TranslationsRepository,
) : PagedListAdapter<Any, WikiArticleViewHolder>(DIFF_CALLBACK) {

  val onClickWiki: WikiClickListener = onClickWiki

  /** The sub-articles of [fragment]'s article; a tapped one opens through the fragment. */
  constructor(fragment: WikiDetailFragment) : this(object : WikiClickListener {
    override fun onWikiArticleClick(wikiArticle: WikiArticle) = fragment.onWikiArticle(wikiArticle)
  }, fragment.viewModel.translationsRepository)
  val translationsRepository: TranslationsRepository = translationsRepository

  override fun onCreateViewHolder(parent: ViewGroup, i: Int): WikiArticleViewHolder {
    val binding = ItemWikiArticleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    // A lifecycle owner lets the binding observe LiveData values while that owner is active.
    binding.lifecycleOwner = ViewExtensions.findLifecycleOwner(parent)
    return WikiArticleViewHolder(this, binding, onClickWiki)
  }

  override fun onBindViewHolder(
    holder: WikiArticleViewHolder,
    i: Int,
  ) {
    // Null items, such as paging placeholders, return early and leave the row's views as they
    // were.
    val item = getItem(i) as WikiArticle? ?: return
    holder.binding.bind(holder.owner, holder, item)
  }

  private fun ItemWikiArticleBinding.bind(
    owner: WikiArticleAdapter,
    holder: WikiArticleViewHolder,
    item: WikiArticle,
  ) {
    title.text = item.title

    val subArticleCount: Number? = item.wikiArticles
    // A null count skips both branches, so the count view keeps its current visibility; a count of
    // 0 or less hides it.
    if (subArticleCount != null) {
      val count = subArticleCount.toInt()
      if (count > 0) {
        subArticleCountTextView.visibility = View.VISIBLE
        // For example, an article with 3 sub-articles gets the text from
        // translate(wiki_sub_articles_count, 3).
        val subArticleCountText = (owner.translationsRepository as TranslationsProvider).translate(
          R.string.wiki_sub_articles_count,
          count,
        )
        // Same steps as the generated setter: set the text, mark it dirty and rebind.
        val bindingImpl = this as ItemWikiArticleBindingImpl
        bindingImpl.subArticleCount = subArticleCountText
        synchronized(bindingImpl) {
          bindingImpl.dirtyFlags = bindingImpl.dirtyFlags or 1L
        }
        bindingImpl.notifyPropertyChanged(36)
        bindingImpl.invalidateAll()
      } else {
        subArticleCountTextView.visibility = View.GONE
      }
    }

    this.root.setOnClickListener(DispatchingClickListener(2, holder, item))
    // Pending binding changes are applied now rather than on the next frame.
    this.executePendingBindings()
  }

  companion object {
    @JvmField
    val DIFF_CALLBACK = WikiArticleDiffCallback(1)
  }

  /** Shows the wiki's articles; the list is the paged list the wiki repository built. */
  @Suppress("UNCHECKED_CAST")
  fun submitList(articles: List<WikiArticle>) = submitList(articles as androidx.paging.PagedList<Any>)
}
