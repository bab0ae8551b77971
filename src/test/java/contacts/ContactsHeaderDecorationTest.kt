/*
 * Checks the letter headers of the contacts list. Contacts are inserted into an in-memory Room
 * database, paged through LivePagedListBuilder into a ContactsAdapter and laid out in a
 * RecyclerView. ContactsHeaderDecoration is then asked, row by row, whether a section starts there
 * and which letter its header shows. The same rows also show the job title when one is present,
 * and a click passes the contact to the listener.
 */
package contacts

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactsHeaderDecorationTest {
    /**
     * Runs architecture-component background tasks synchronously, so the LiveData paged list is
     * delivered before the layout below.
     */
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    private fun contact(id: String, name: String, job: String?) = CommunityFile(
        id, 1L, null, null, name, true, false, null, null, null, job, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, "X", null, null, null,
        false, null, 0L, null, null, null, null, false,
    )

    @Test
    fun aSectionStartsWhereTheFirstLetterChangesIgnoringCase() {
        // The assertions show the rows come back as the empty name, Alex, anna, Bert, bob, Carl:
        // letters compare without case, and the empty name gets an empty header of its own.
        db.contactDao().insertAll(listOf(
            contact("1", "Bert", null), contact("2", "anna", null), contact("3", "Carl", "Designer"),
            contact("4", "bob", null), contact("5", "Alex", "Developer"), contact("6", "", null),
        ))
        val clicked = mutableListOf<String?>()
        val imageLoader = ImageLoader(context, Glide.with(context)) { it }
        val adapter = ContactsAdapter(ProcessLifecycleOwner.get(), object : ContactClickListener {
            override fun handle(item: FileAttachment) {
                clicked += item.contact.displayName
            }
        }, imageLoader)
        // The fetch executor runs loads on the calling thread, so the adapter holds its list
        // before the RecyclerView is laid out; a page of 80 covers all six rows.
        LivePagedListBuilder(db.contactDao().searchContacts("1 = 1", "").map { FileAttachment(it) }, 80)
            .setFetchExecutor { it.run() }.build()
            .observeForever { adapter.submitList(it) }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // An exact measure and layout make the RecyclerView create its child views; 4000
            // pixels of height leaves room for every row, so childCount is six.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        val decoration = ContactsHeaderDecoration(context, adapter)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }

        // Rows 0 (empty name), 1 (Alex), 3 (Bert) and 5 (Carl) start a section; anna and bob
        // continue the section of the row above them.
        assertEquals(listOf(true, true, false, true, false, true), rows.map { decoration.isHeaderStart(it, list) })
        assertEquals(listOf("", "A", "A", "B", "B", "C"), rows.map {
            // updateHeader binds the single header view to the given row, so its letter is read
            // right after each call.
            decoration.updateHeader(it, list)
            decoration.headerView.binding.letter.text.toString()
        })
        assertEquals("Developer", rows[1].findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.GONE, rows[2].findViewById<TextView>(R.id.title).visibility)

        rows[1].performClick()
        assertEquals(listOf("Alex"), clicked)
    }
}
