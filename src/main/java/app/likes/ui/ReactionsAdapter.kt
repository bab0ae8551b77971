package app.likes.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import base.FeatureManager
import conversation.ConversationItem

/**
 * The likers of an item, a page at a time: each row names its liker (by the sender id the stored
 * likes hold where they name none), and a tap opens the liker's profile through [navigator].
 */
class ReactionsAdapter(val reactionRenderer: FeatureManager, private val navigator: Navigator) :
    PagedListAdapter<Any, ReactionsAdapter.LikerHolder>(SAME_LIKER) {

    class LikerHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikerHolder = LikerHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: LikerHolder, position: Int) {
        val liker = (getItem(position) as? ConversationItem)?.conversation
        val senderId = liker?.id
        holder.name.text = liker?.name ?: senderId.orEmpty()
        holder.name.setOnClickListener { navigator.openContact(senderId, true) }
    }

    companion object {
        private val SAME_LIKER = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                (oldItem as? ConversationItem)?.conversation == (newItem as? ConversationItem)?.conversation

            override fun areContentsTheSame(oldItem: Any, newItem: Any) = areItemsTheSame(oldItem, newItem)
        }
    }
}
