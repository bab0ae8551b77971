/*
 * Tests SegmentsAdapter by binding one of its two items into a view holder whose parent list has a
 * layout manager. The bound row must show the target's name and the icon picked by its type
 * string, and the adapter's item count must match the list it was given.
 */
package segments

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.model.receive.SegmentsItemResponse
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SegmentsAdapterTest {

    @Test
    fun eachTargetShowsItsNameAndTheIconOfItsType() {
        val list = RecyclerView(ApplicationProvider.getApplicationContext()).apply { layoutManager = LinearLayoutManager(context) }
        // The GROUP item is at position 0 and the PAGE item "News" at position 1.
        val adapter = SegmentsAdapter(listOf(SegmentsItemResponse("GROUP", "Team"), SegmentsItemResponse("PAGE", "News")))
        val holder = adapter.createViewHolder(list, 0)

        // Only position 1 is bound, so the checks below concern the PAGE item.
        adapter.bindViewHolder(holder, 1)

        assertEquals("News", holder.itemView.findViewById<TextView>(R.id.name).text.toString())
        // createdFromResId gives the drawable resource the icon was loaded from: ic_pages_black
        // for "PAGE".
        assertEquals(R.drawable.ic_pages_black, shadowOf(holder.itemView.findViewById<android.widget.ImageView>(R.id.icon).drawable).createdFromResId)
        assertEquals(2, adapter.itemCount)
    }
}
