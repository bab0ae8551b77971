/*
 * Holds one wiki article row: its binding, the adapter that built it and the click listener.
 */
package app.wiki.ui

import databinding.ItemWikiArticleBinding

import androidx.recyclerview.widget.RecyclerView

class WikiArticleViewHolder(
  val owner: WikiArticleAdapter,
  val binding: ItemWikiArticleBinding,
  val onClickWiki: WikiClickListener,
) : RecyclerView.ViewHolder(binding.root)
