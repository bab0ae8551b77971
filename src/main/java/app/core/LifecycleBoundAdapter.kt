/*
 * A paged RecyclerView adapter whose row click listeners stop acting once release() sets a flag.
 * Each bind method wraps its block in a check of that flag. startObserving registers the adapter
 * with its owner's lifecycle. The item callback is cast unchecked, so a callback declared for a
 * supertype of T is accepted.
 */
package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder

@Suppress("UNCHECKED_CAST")
abstract class LifecycleBoundAdapter<T : Any>(
    diffCallback: DiffUtil.ItemCallback<in T>,
    private val lifecycleOwner: LifecycleOwner
) : PagedListAdapter<T, RecyclerView.ViewHolder>(diffCallback as DiffUtil.ItemCallback<T>), LifecycleObserver {

    /**
     * The flag is read on every click, not at bind time, so rows bound before release() are
     * silenced too.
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
     * Behaves exactly like bindClick.
     */
    fun bindClickOnResume(holder: ContactViewHolder, block: () -> Unit) {
        holder.rowView.setOnClickListener {
            if (!releaseState.enabled.get()) {
                block()
            }
        }
    }

    fun bindLongClick(holder: ContactViewHolder, block: () -> Unit) {
        holder.rowView.setOnLongClickListener {
            if (!releaseState.enabled.get()) {
                block()
            }
            // Returns true even after release, so the long press is always consumed.
            true
        }
    }

    /** Ties the adapter to its owner's lifecycle. */
    fun startObserving() {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /** The item at [position] (null while its page is not loaded). */
    fun getItemAt(position: Int): T? = getItem(position)
}
