/*
 * Checks that RecyclerViewSupportingEmptyState and its empty view swap visibility as the adapter's
 * item count moves from zero to two, including when the change is reported only through
 * notifyItemRangeInserted.
 */
package com.quaranix.messenger.android.views

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecyclerViewSupportingEmptyStateTest {
    /**
     * An adapter whose count the test can change; every holder wraps a bare View.
     */
    private class Items(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    @Test
    fun theEmptyViewShowsWhileTheAdapterHasNoItems() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val list = RecyclerViewSupportingEmptyState(context, null)
        val empty = View(context)
        list.emptyView = empty
        val items = Items(0)

        // With zero items, attaching the adapter alone shows the empty view and hides the list.
        list.adapter = items
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, list.visibility)

        // The count is raised before the insert is notified, so the view sees two items when it
        // reacts.
        items.count = 2
        items.notifyItemRangeInserted(0, 2)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, list.visibility)
    }
}
