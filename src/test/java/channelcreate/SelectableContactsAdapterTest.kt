/*
 * Drives SelectableContactsAdapter with a paged list of two contacts built by
 * SelectedContactsPagedListProvider, while a separate ObservableContactList holds the selection,
 * which starts as Ada alone. Rows are bound by hand through onCreateViewHolder and
 * onBindViewHolder. A tapped row must hand its contact to the click callback, and adding Bob to
 * the selection must report a change at Bob's position and rebind him as checked.
 */
package channelcreate

import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.contacts.ItemModel
import app.contacts.ObservableContactList
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.bumptech.glide.Glide
import com.quaranix.winside.engage.android.R
import errors.ErrorHandler
import imagecache.ImageLoader
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class SelectableContactsAdapterTest {
    /**
     * InstantTaskExecutorRule runs LiveData work on the calling thread, so the observer in showAll
     * submits the paged list before the asserts run.
     */
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * A lifecycle owner held at RESUMED. It is made with createUnsafe, which skips
     * LifecycleRegistry's main-thread check.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    }
    private val ada = CommunityFile.EMPTY.copy(id = "u1", displayName = "Ada")
    private val bob = CommunityFile.EMPTY.copy(id = "u2", displayName = "Bob")
    private val selected = ObservableContactList(mutableListOf<ItemModel>(FileAttachment(ada)))
    private val clicked = mutableListOf<CommunityFile>()
    private val adapter = SelectableContactsAdapter(selected, { clicked += it }, owner, ImageLoader(context, Glide.with(context)) { it })

    @Suppress("UNCHECKED_CAST")
    private fun showAll() {
        // Trampoline schedulers run the source's loads on the calling thread, so the list is
        // already filled when submitList receives it.
        val everyone = SelectedContactsPagedListProvider(ErrorHandler(TranslationsRepository(context.resources, { emptyMap() })),
            Schedulers.trampoline(), Schedulers.trampoline()).createPagedList(ObservableContactList(mutableListOf(FileAttachment(ada), FileAttachment(bob))))
        everyone.observeForever { adapter.submitList(it as PagedList<FileAttachment>) }
    }

    private fun checked(position: Int): Boolean {
        // Each call makes a new holder, so the checkbox it reads reflects only the bind at that
        // position.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
    }

    @Test
    fun rowsShowTheSelectionTapsNameTheContactAndASelectionChangeRebindsItsRow() {
        showAll()
        assertEquals(listOf(true, false), listOf(checked(0), checked(1)))

        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        assertEquals(listOf(bob), clicked)

        // Records the start of every onItemRangeChanged that carries a payload. After Bob is
        // added, the list must hold only 1, his position in the two-row list.
        val changed = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { changed += positionStart }
        })
        selected.add(FileAttachment(bob))
        assertEquals(listOf(1), changed)
        assertEquals(true, checked(1))
    }
}
