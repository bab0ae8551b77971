/*
 * Holds the list setItems last received, cut to a cap when one is given, and binds each row from
 * it; rows come from one item layout, and each holder looks up its views once.
 */
package app.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.timeline.tracking.BlogArticle
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import widgetcore.WidgetAppType

/**
 * The articles of a suggested-articles widget, up to [numberForNonAdminUser] (the user is no admin of the widget's page):
 * each row shows the article's picture, title and sender, and opens the article when tapped.
 */
class BlogArticlesAdapter(
    private val imageLoader: ImageLoader,
    private val navigator: Navigator,
    private val numberForNonAdminUser: Int?,
    forAdminUser: Int?,
    widgetAppType: WidgetAppType,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<BlogArticlesAdapter.ArticleViewHolder>() {

    /**
     * Only setItems assigns this list, replacing it whole rather than editing it in place.
     */
    private var items: List<BlogArticle> = emptyList()

    fun setItems(articles: List<BlogArticle>) {
        // A null cap keeps every article. With a cap of 3, five articles become the first three,
        // while two articles stay two.
        items = numberForNonAdminUser?.let { articles.take(it) } ?: articles
        // Any part of the list may have changed, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recommended_article_item, parent, false))

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val article = items[position]
        holder.title.text = article.title
        holder.sender.text = article.senderName
        // A recycled row may have shown an article with a picture, so each bind sets the
        // visibility both ways.
        holder.image.visibility = if (article.imageUrl == null) View.GONE else View.VISIBLE
        article.imageUrl?.let { imageLoader.load(it).into(holder.image) }
        holder.itemView.setOnClickListener { navigator.openArticle(article) }
    }

    class ArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.articleImage)
        val title: TextView = view.findViewById(R.id.articleTitle)
        val sender: TextView = view.findViewById(R.id.articleSender)
    }
}
