/*
 * Checks the offsets SpacingItemDecoration gives the rows of a vertical RecyclerView. offsets()
 * lays out a real three-row list and reads back each row's top and bottom decoration through the
 * layout manager.
 */
package ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpacingItemDecorationTest {

    /** Top and bottom decoration of each of three rows. */
    private fun offsets(decoration: SpacingItemDecoration): List<Pair<Int, Int>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        val manager = LinearLayoutManager(activity)
        list.layoutManager = manager
        list.addItemDecoration(decoration)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        // Measuring and laying out runs the decoration; without this no child view exists to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 600)
        return (0 until 3).map { val child = manager.findViewByPosition(it)!!; manager.getTopDecorationHeight(child) to manager.getBottomDecorationHeight(child) }
    }

    @Test
    fun spacingGoesBetweenItemsAndEdgeSpacingOnlyAroundTheListWhenAsked() {
        // Spacing alone goes above every row except the first. With edge spacing 4 and true, the
        // first row gets 4 on top and the last row 4 at the bottom. With false, the 4 is not
        // applied.
        assertEquals(listOf(0 to 0, 10 to 0, 10 to 0), offsets(SpacingItemDecoration(10)))
        assertEquals(listOf(4 to 0, 0 to 0, 0 to 4), offsets(SpacingItemDecoration(0, 4, true)))
        assertEquals(listOf(0 to 0, 8 to 0, 8 to 0), offsets(SpacingItemDecoration(8, 4, false)))
    }
}
