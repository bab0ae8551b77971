package feed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.wiki.ui.ParticipationSheet
import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/** The articles of a wiki screen, one title (with its author) each; a tapped one goes to [host]. */
class FeedAdapter(private val host: ParticipationSheet) : ListAdapter<WikiArticle, FeedAdapter.Holder>(Diff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply { setPadding(16, 16, 16, 16) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val article = getItem(position)
        holder.text.text = listOfNotNull(article.title, article.createdBy?.name).joinToString("\n")
        holder.text.setOnClickListener { host.onWikiArticle(article) }
    }

    private object Diff : DiffUtil.ItemCallback<WikiArticle>() {
        override fun areItemsTheSame(oldItem: WikiArticle, newItem: WikiArticle) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WikiArticle, newItem: WikiArticle) = oldItem == newItem
    }
}
