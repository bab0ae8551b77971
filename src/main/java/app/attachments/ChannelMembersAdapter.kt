/*
 * Shows a channel's members as single-line text rows. The init block observes the view model's
 * channelDetails and replaces the whole list on each emission. Each row shows the contact's
 * display name, or else the first and last name. The two secondary constructors let either details
 * activity pass itself as the owner along with its view model.
 */
package app.attachments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.LifecycleOwner
import com.quaranix.messenger.android.feature.channel.details.ChannelDetailsViewModel
import com.quaranix.messenger.android.feature.channel.details.group.ChannelGroupDetailsActivity
import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity
import com.quaranix.messenger.android.io.model.receive.ChannelMemberResponse

/** The members of the channel a details screen ([owner] with its [viewModel]) shows, by name, as the server lists them. */
class ChannelMembersAdapter(owner: LifecycleOwner, viewModel: ChannelDetailsViewModel) : RecyclerView.Adapter<ChannelMembersAdapter.Holder>() {
    constructor(activity: ChannelSingleDetailsActivity) : this(activity, activity.viewModel)
    constructor(activity: ChannelGroupDetailsActivity) : this(activity, activity.viewModel)

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    private var members: List<ChannelMemberResponse> = emptyList()

    init {
        // Observation stops with the owner's lifecycle, and every emission rebinds all rows.
        viewModel.channelDetails.observe(owner) { details ->
            members = details.items
            notifyDataSetChanged()
        }
    }

    /** The members shown now. */
    val currentList: List<ChannelMemberResponse>? get() = members

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = members[position].contact
        // With no display name, first name Ann and no last name, the row shows Ann; with neither
        // name it shows an empty string.
        holder.name.text = contact.displayName ?: listOfNotNull(contact.firstName, contact.lastName).joinToString(" ")
    }
}
