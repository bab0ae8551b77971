package app.channellist

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

/** A channel row's position and its channel id as the selection's key. */
class ChannelTouchAction(private val holder: ChannelsViewHolder) : ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int = holder.bindingAdapterPosition

    override fun getSelectionKey(): String? = holder.channel?.id
}

/** The channel ids of the list's rows as selection keys. */
class ChannelKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<String>(SCOPE_MAPPED) {
    private val adapter: ChannelsAdapter? get() = recyclerView.adapter as? ChannelsAdapter

    override fun getKey(position: Int): String? = adapter?.getItemAt(position)?.id

    override fun getPosition(key: String): Int =
        adapter?.currentList?.indexOfFirst { it?.id == key }?.takeIf { it >= 0 } ?: RecyclerView.NO_POSITION
}
