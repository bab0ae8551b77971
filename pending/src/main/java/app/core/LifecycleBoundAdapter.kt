package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.e0_2
import app.channel.ChannelViewHolder
import app.contacts.ContactViewHolder
import app.ui.SelectionAdapter
import diff.DiffCallback

abstract class LifecycleBoundAdapter(
    diffCallback: DiffCallback,
    private val lifecycleOwner: LifecycleOwner
) : SelectionAdapter(diffCallback), e0_2 {

    /**
     * Nothing here clears the flag again, so release permanently turns every bound handler into a
     * no-op.
     */
    private val releaseState = FlagHolder()

    protected fun release() {
        releaseState.enabled.set(true)
    }

    // clicks are ignored once the adapter has been released
    fun bindClick(holder: ContactViewHolder, block: () -> Unit) {
        holder.rowView.setOnClickListener {
            if (!releaseState.enabled.get()) {
                block()
            }
        }
    }

    /**
     * Behaves exactly like bindClick, and it replaces any listener already set on rowView.
     */
    fun bindClickOnResume(holder: ContactViewHolder, block: () -> Unit) {
        holder.rowView.setOnClickListener {
            if (!releaseState.enabled.get()) {
                block()
            }
        }
    }

    fun bindLongClick(holder: ChannelViewHolder, block: () -> Unit) {
        holder.rowView.setOnLongClickListener {
            if (!releaseState.enabled.get()) {
                block()
            }
            // Consumes the long press even after release, so no plain click follows it.
            true
        }
    }
}
