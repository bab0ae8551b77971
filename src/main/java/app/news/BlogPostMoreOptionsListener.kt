/*
 * Reacts to the more-options menu of a blog post. Only the like callback acts: it builds the
 * post's web address from the navigator's current host and the post's sender, app and id fields,
 * then passes it to the share helper. The edit, open and remove callbacks do nothing.
 */
package app.news

import app.base.BlogPostOption
import app.options.MoreOptionItem
import logging.Logger
import app.setup.ViewExtensions
import app.timeline.TimelineItemCallback
import app.timeline.tracking.BlogArticle

class BlogPostMoreOptionsListener(private val fragment: BlogArticleFragment, private val post: BlogArticle) : TimelineItemCallback {
  override fun onItemEdited(moreOptionItem: MoreOptionItem) = Unit

  override fun onItemLiked(moreOptionItem: MoreOptionItem) {
    // Any other option type throws ClassCastException here.
    moreOptionItem as BlogPostOption
    val navigator = fragment.getNavigator()
    val postUrl = "https://${navigator.hostProvider.currentHost()}/${post.senderType}/${post.senderId}" +
      "/apps/blog/${post.appIdOrSlug}/view/${post.id}"
    Logger.log("Blog post URL: $postUrl")
    // A detached fragment has no context, so nothing is shared.
    fragment.context?.let {
      ViewExtensions.shareUrl(
        it,
        postUrl
      )
    }
  }

  override fun onItemOpened(moreOptionItem: MoreOptionItem) = Unit

  override fun onItemRemoved(moreOptionItem: MoreOptionItem) = Unit
}
