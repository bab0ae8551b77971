/*
 * List adapter for channel rows, built on a lifecycle-bound adapter that shares a single diff
 * callback. Stable item ids are derived from each channel id's hash. selectedChannelIds lets the
 * action bar filter the current list by the selection plus a predicate. Holders receive the
 * tracker that is set when they are created, and binding delegates to the holder's bind. Only
 * TYPE_CHANNEL holders get a click handler.
 */
package app.channellist

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.selection.Selection
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.feature.home.channellist.ChannelItem as ChannelItemModel
import com.quaranix.winside.engage.android.R
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import databinding.ItemChannelBinding
import app.timeline.item.NewsDiffCallback
import imagecache.ImageLoader
import markdown.MarkdownRenderer
import messages.MessageRenderer
import rendering.DayRenderer
import app.core.LifecycleBoundAdapter

open class ChannelsAdapter constructor(
    private val channelClickHandler: ChannelClickHandler,
    lifecycleOwner: ChannelListFragment,
    private val imageLoader: ImageLoader,
    private val dayRenderer: DayRenderer,
    private val messageRenderer: MessageRenderer,
    private val markwon: MarkdownRenderer
) : LifecycleBoundAdapter<ChannelItemModel>(diffCallback, lifecycleOwner) {

    /**
     * Set from outside after construction; holders created while it is still null keep that null,
     * because they capture it at creation.
     */
    var selectionTracker: SelectionTracker<String>? = null


    init {
        // Called in init, before any observer can attach, because RecyclerView refuses to change
        // this while observers are registered.
        setHasStableIds(true)
    }


    /**
     * Keeps currentList order rather than selection order. For example, list [A, B, C], selection
     * {C, A} and an always-true predicate give [A, C]. A null selection gives an empty list, and a
     * null currentList gives null.
     */
    fun selectedChannelIds(
        selection: Selection<String>?,
        predicate: (ChannelItemModel) -> Boolean
    ): List<String>? {
        val selectedIds = selection?.toList()
        return currentList?.filter {
            val channel = it as ChannelItemModel
            selectedIds != null && selectedIds.contains(channel.id) && predicate(channel)
        }?.map { (it as ChannelItemModel).id }
    }

    /**
     * The id's hashCode widened to Long; a missing item or id yields 0L.
     */
    override fun getItemId(position: Int): Long {
        return getItemAt(position)?.let {
            it as ChannelItemModel
        }?.id?.hashCode()?.toLong() ?: 0L
    }

    /**
     * The cast throws for a non-channel item, so a real result is TYPE_CHANNEL, or TYPE_UNKNOWN
     * when getItemAt returns null.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position)?.let {
            it as ChannelItemModel
            TYPE_CHANNEL
        } ?: TYPE_UNKNOWN
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only returns ChannelsViewHolder instances.
        this.bindHolder(holder as ContactViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createHolder(parent, viewType)
    }

    open fun bindHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(getItemAt(position) as ItemModel?)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val binding = ItemChannelBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Rows with isSelected set get action_color at alpha 25 of 255 (about 10%) and all others
        // get white; the first matching state in the array wins.
        binding.root.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(
                        parent.context,
                        R.color.action_color
                    ),
                    25
                ),
                ContextCompat.getColor(
                    parent.context,
                    R.color.background_white
                )
            )
        )
        // Both branches build the same holder, but only TYPE_CHANNEL wires clicks through
        // bindClickOnResume to the click handler.
        return when (viewType) {
            TYPE_CHANNEL -> {
                ChannelsViewHolder(
                    binding,
                    imageLoader,
                    dayRenderer,
                    messageRenderer,
                    markwon,
                    selectionTracker
                ).also { holder ->
                    bindClickOnResume(holder) { channelClickHandler.onClickMade(holder) }
                }
            }

            else -> ChannelsViewHolder(
                binding,
                imageLoader,
                dayRenderer,
                messageRenderer,
                markwon,
                selectionTracker
            )
        }
    }

    companion object {
        private const val TYPE_CHANNEL = 1
        private const val TYPE_UNKNOWN = -1
        /**
         * Kept in the companion because it is passed to the superclass constructor, where instance
         * members are not yet available.
         */
        val diffCallback = NewsDiffCallback()
    }

}
