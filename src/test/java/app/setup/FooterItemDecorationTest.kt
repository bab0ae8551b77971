/*
 * Drives FooterItemDecoration.shouldShowDecoration against a real RecyclerView laid out under
 * Robolectric. It checks which rows get the divider when the last row is excluded or included, and
 * what happens once the list has no adapter.
 */
package app.setup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FooterItemDecorationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Measuring and laying out once at 300 by 600 attaches the rows as children: three rows of at
     * least 40 px take 120 px, so all three are present for getChildAt.
     */
    private fun list(rows: Int) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 40 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = rows
        }
        measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 300, 600)
    }

    /**
     * Maps each attached child, in layout order, to the decoration's decision for it.
     */
    private fun shown(decoration: FooterItemDecoration, parent: RecyclerView) =
        (0 until parent.childCount).map { decoration.shouldShowDecoration(parent.getChildAt(it), parent) }

    @Test
    fun everyRowButTheLastGetsTheDividerUnlessTheLastIsIncluded() {
        val parent = list(3)
        // With the fourth argument false the last of the three rows is left out, giving true,
        // true, false; with it true every row qualifies.
        assertEquals(listOf(true, true, false), shown(FooterItemDecoration(context, 72, 0, false), parent))
        assertEquals(listOf(true, true, true), shown(FooterItemDecoration(context, 72, 0, true), parent))

        // The child is taken before the adapter is removed, so a view that once belonged to the
        // list is asked about.
        val child = parent.getChildAt(0)
        parent.adapter = null
        // Without an adapter the decoration is expected to refuse the divider, even with the last
        // row included.
        assertEquals(false, FooterItemDecoration(context, 72, 0, true).shouldShowDecoration(child, parent))
    }
}
