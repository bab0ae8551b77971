package channelcreate

import android.view.View
import app.contacts.ObservableContactList
import app.core.LifecycleBoundAdapter
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.rxjava3.subjects.Subject
import repository.toPagedListState

/** The picker's taps: a contact row (as [ContactClickedHandler]) and the create button. */
interface ChannelCreateOnClick : ContactClickedHandler {
    fun onCreateChannelClick()
}

/**
 * The selected contacts themselves: adding or removing one changes the list's contact rows. A contact is found by
 * its id (a group's members come as the member entry carries them, the rows as the profile stored).
 */
val ObservableContactList.items: MutableList<CommunityFile>
    get() = object : java.util.AbstractList<CommunityFile>() {
        override val size: Int get() = contacts.size
        override fun get(index: Int): CommunityFile = contacts[index]
        override fun contains(element: CommunityFile): Boolean = contacts.any { it.id == element.id }
        override fun add(element: CommunityFile): Boolean = this@items.add(FileAttachment(element))
        override fun remove(element: CommunityFile): Boolean =
            synchronized(delegate) { delegate.firstOrNull { (it as? FileAttachment)?.contact?.id == element.id } }
                ?.let { this@items.remove(it) } ?: false
    }

/** Where the selection's changes are published. */
val ObservableContactList.events: Subject<Any> get() = changes

/** Shows or hides the button ([animate] is the library's own show/hide animation). */
fun FloatingActionButton.show(@Suppress("UNUSED_PARAMETER") animate: Boolean) = show()

fun FloatingActionButton.hide(@Suppress("UNUSED_PARAMETER") animate: Boolean) = hide()

/** Binds every shown row again (a selection change). */
fun LifecycleBoundAdapter<*>.refresh() = notifyDataSetChanged()

/** The view's visibility as a flag. */
internal var View.shown: Boolean
    get() = visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }

/** A colleague from outside the workspace. */
val CommunityFile.isExternal: Boolean get() = externalWorkspaceMember

/** The loading, empty or filled state of a live paged list (the search results). */
@Suppress("UNCHECKED_CAST")
fun androidx.lifecycle.LiveData<*>.toUIPagedListState(): app.contacts.PagedListState =
    (this as androidx.lifecycle.LiveData<androidx.paging.PagedList<*>>).toPagedListState()
