/*
 * Binds one news row from a NewsItem, filling the sender name, an optional clickable "published
 * by" line, title, teaser, date, article image and either a sender avatar or an initial. A null
 * item, or one without news, falls back to BlogArticle.empty(), so every view still receives a
 * value. Image requests go through the injected ImageLoader together with lifecycleOwner.
 */
package app.news

import android.text.SpannableString
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.callbacks2.CallbackDispatcher
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import app.core.dpToPx
import app.core.formatDate
import app.prefs.shared.NewsItem
import app.setup.makeClickable
import app.timeline.tracking.BlogArticle
import com.quaranix.winside.engage.android.R
import com.quaranix.winside.engage.android.databinding.NewsItemBinding
import imagecache.ImageLoader

class NewsItemViewHolder(val binding: NewsItemBinding,
                         private val imageLoader: ImageLoader,
                         userId: String,
                         private val lifecycleOwner: LifecycleOwner) : ContactViewHolder(binding.root) {

    /**
     * This holds the last bound item, which is null when bind received null.
     */
    var item: NewsItem? = null

    override fun bind(item: ItemModel?) {
        // This is an unchecked cast, so a model that is not a NewsItem throws ClassCastException.
        val newsItem = item as NewsItem?
        this.item = newsItem
        val news = newsItem?.news
        val article = news ?: BlogArticle.empty()
        val content = binding.content

        // The resolved sender's display name is preferred, falling back to the stored sender name.
        content.senderName.text = article.sender?.displayName ?: article.senderName

        val view = itemView
        val originalAuthor = article.originalAuthor
        content.publishedBy.visibility = if (originalAuthor != null) View.VISIBLE else View.GONE
        if (originalAuthor != null) {
            // When the news hides the original author, the sender name is shown and made clickable
            // instead.
            val authorName = if (news != null && !news.showOriginalAuthor) news.senderName else originalAuthor.displayName
            val publishedBy = view.context.getString(R.string.shared_published_by_format, authorName)
            content.publishedBy.text =
                makeClickable(SpannableString(publishedBy), authorName.toString(), CallbackDispatcher(this, 11))
        }

        content.title.text = article.title
        content.teaser.text = article.teaser
        // A missing publish date writes an empty string, so a recycled row keeps no stale date.
        content.date.text = article.publishDate?.let { formatDate(it) } ?: ""

        val imageUrl = article.imageUrl
        val articleImage = content.articleImage
        if (imageUrl != null) {
            val imageSenderId = article.imageSenderId
            val imageAppId = article.imageAppId
            // The inner request is passed as the thumbnail of the outer one
            imageLoader.loadImage(
                imageUrl,
                imageSenderId.toString(),
                imageAppId.toString(),
                lifecycleOwner,
                imageLoader.loadImage(imageUrl, imageSenderId.toString(), imageAppId.toString(), lifecycleOwner, null)
            ).into(articleImage)
            // Visibility is set in both branches because recycled rows may carry the previous
            // item's state.
            articleImage.visibility = View.VISIBLE
        } else {
            articleImage.visibility = View.GONE
        }

        val pageAvatarImage = content.pageAvatarImage
        val pageAvatarReplacementInitial = content.pageAvatarReplacementInitial
        val avatar = article.sender?.imageUrls?.avatar
        // take(1) gives the first character, "" for an empty name, or null when senderName is
        // null.
        val initial = article.senderName?.take(1)
        // A null or blank avatar URL shows the initial instead. The hidden view uses INVISIBLE
        // rather than GONE, so it keeps its layout space.
        if (!avatar.isNullOrBlank()) {
            pageAvatarReplacementInitial.visibility = View.INVISIBLE
            pageAvatarImage.visibility = View.VISIBLE
            imageLoader.loadUrl(avatar)
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(dpToPx(view.context, 5)))
                .placeholder(R.drawable.ic_image_place_holder)
                .error(R.drawable.ic_error_outline)
                .into(pageAvatarImage)
        } else {
            pageAvatarImage.visibility = View.INVISIBLE
            pageAvatarReplacementInitial.visibility = View.VISIBLE
            pageAvatarReplacementInitial.text = initial
        }
    }

    companion object {
        const val VIEW_TYPE_DEFAULT = 0
    }
}
