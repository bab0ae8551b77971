package app.attachments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import com.quaranix.messenger.android.io.model.receive.ChannelMemberResponse

/** The members of the channel the details [activity] shows, by name, as the server lists them. */
class ChannelMembersAdapter(private val activity: ChannelSingleDetailsActivity) : RecyclerView.Adapter<ChannelMembersAdapter.Holder>() {
    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    private var members: List<ChannelMemberResponse> = emptyList()

    init {
        activity.viewModel.channelDetails.observe(activity) { details ->
            members = details.items
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = members[position].contact
        holder.name.text = contact.displayName ?: listOfNotNull(contact.firstName, contact.lastName).joinToString(" ")
    }
}
