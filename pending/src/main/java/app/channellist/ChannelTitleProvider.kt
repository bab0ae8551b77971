package app.channellist

import androidx.recyclerview.widget.RecyclerView

import fastscroll.TitleProvider

/**
 * Provides the title of the channel shown at a position of the list.
 */
class ChannelTitleProvider(val recyclerView: RecyclerView) : TitleProvider() {

    /**
     * Null when the holder has no channel bound; throws if the holder is not a ChannelsViewHolder.
     */
    override fun getChannelName(position: Int): String? =
        (recyclerView.J(position) as ChannelsViewHolder).channel?.title()
}
