/*
 * Backs a RecyclerView with one of two data sources chosen by constructor: mode 0 keeps a plain
 * list of track items for a TrackSelectionFragment behind a header row, and mode 1 wraps a
 * ListDiffer with a registered change callback. Row counting branches on mode, binding reads the
 * owning fragment's player to mark selected tracks, and the list accessors go through the differ.
 * Subclasses supply header binding and search handling.
 */
package app.ui

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.winside.engage.android.R
import app.callbacks.CallbackDispatcher
import app.functions.BinaryCallback
import app.paging.ListChangeCallback
import app.paging.ListDiffer
import app.paging.RecyclerItemList
import app.recycler.AttachmentPreviewAdapter
import app.recycler.DiffCallback
import app.recycler.ViewHolder

abstract class SelectionAdapter : AttachmentPreviewAdapter {
    val mode: Int
    val owner: Any
    var data: Any? = null

    constructor(fragment: TrackSelectionFragment) : super() {
        this.mode = 0
        this.owner = fragment
        this.data = ArrayList<TrackSelectionItem>()
    }

    constructor(callback: DiffCallback) : super() {
        this.mode = 1
        // The owner here is a CallbackDispatcher around this adapter, and the same object, cast to
        // BinaryCallback, is registered with the differ so list changes reach it.
        this.owner = CallbackDispatcher(this, 15)
        val adapter = ListDiffer(this, callback)
        this.data = adapter
        adapter.listeners.add(ListChangeCallback(this.owner as BinaryCallback))
    }

    override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): ViewHolder {
        val view = LayoutInflater.from((owner as TrackSelectionFragment).getContext())
            .inflate(R.layout.exo_styled_sub_settings_list_item, parent, false)
        return SelectionViewHolder(view)
    }

    // Mode 0 lists tracks below a header row; other modes count the differ's current list.
    override fun itemCount(): Int = when (this.mode) {
        0 -> {
            val list = data as List<*>
            // An empty list yields 0 rows, so no header appears; three tracks yield 4 rows, header
            // at 0 and tracks at 1 to 3.
            if (list.isEmpty()) 0 else list.size + 1
        }
        else -> {
            val list = data as ListDiffer
            // snapshot takes precedence over pagedList; when both are null the count is 0.
            val current = list.snapshot ?: list.pagedList
            if (current != null) current.storage.size() else 0
        }
    }

    abstract fun bindHeader(viewHolder: SelectionViewHolder)

    open fun bindItem(viewHolder: SelectionViewHolder, pos: Int) {
        val tfDialog = owner as TrackSelectionFragment
        // Without a player nothing is bound, not even the header.
        val player = tfDialog.player ?: return
        if (pos == 0) {
            bindHeader(viewHolder)
        } else {
            val trackSelectionItem =
                (data as List<TrackSelectionItem>)[pos - 1]
            val trackGroup = trackSelectionItem.trackInfo.trackGroup
            // A row is checked only when the current parameters hold an override for this track
            // group and the group's selected flags mark this track index.
            val isSelectedChild = (
                player.currentTrackParameters().overrides[trackGroup] != null
                    && trackSelectionItem.trackInfo.selected[trackSelectionItem.trackIndex]
                )
            viewHolder.nameView.setText(trackSelectionItem.label)
            viewHolder.checkView.setVisibility(if (isSelectedChild) 0 else 4)
            val listener = SelectionClickListener(this, player, trackGroup, trackSelectionItem)
            viewHolder.itemView.setOnClickListener(listener)
        }
    }

    /**
     * getItemAt, getCurrentList and submitList cast data to ListDiffer, so they work only after
     * the DiffCallback constructor and throw ClassCastException in mode 0.
     */
    fun getItemAt(position: Int): Any? = (data as ListDiffer).itemAt(position)

    fun getCurrentList(): RecyclerItemList? {
        val adapter = data as ListDiffer
        return adapter.snapshot ?: adapter.pagedList
    }

    open fun submitList(newList: RecyclerItemList) {
        (data as ListDiffer).submit(newList, null)
    }

    abstract fun onSearchQuery(query: String?)
}
