/*
 * Robolectric test of TimelineMoreOptionsSheet shown over a bare FragmentActivity. The sheet is
 * given one item, delete and hide permissions, and a callback that records each action as "<verb>
 * <id>". The test checks that the edit button stays hidden and that a hide tap reports exactly one
 * call and removes the sheet. It then shows a second sheet, recreates the activity, and expects no
 * sheet to come back.
 */
package app.timeline

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.options.MoreOptionItem
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineMoreOptionsSheetTest {

    @Test
    fun onlyTheOfferedActionsShowAndATapReportsTheItemAndClosesTheSheet() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the not-yet-created activity, so it is in place before setup() runs
        // onCreate and before the sheet's dialog inflates its views.
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val item = object : MoreOptionItem { override val id = "post-1" }
        // Each entry joins the action verb with the item id. The single assertion below can then
        // check both which callback ran and that it ran only once.
        val calls = mutableListOf<String>()
        val callback = object : TimelineItemCallback {
            override fun onItemOpened(item: MoreOptionItem) { calls += "open ${item.id}" }
            override fun onItemEdited(item: MoreOptionItem) { calls += "edit ${item.id}" }
            override fun onItemRemoved(item: MoreOptionItem) { calls += "remove ${item.id}" }
            override fun onItemLiked(item: MoreOptionItem) { calls += "like ${item.id}" }
            override fun onItemHidden(item: MoreOptionItem) { calls += "hide ${item.id}" }
        }
        val sheet = TimelineMoreOptionsSheet()
        // No edit flag is passed here, and the check below expects the edit button to be GONE.
        sheet.show(activity.supportFragmentManager, item, canDelete = true, canHide = true, callback = callback)
        // show() commits its transaction asynchronously. Idling the main looper runs that commit,
        // so requireDialog() finds a dialog.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = sheet.requireDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.editButton).visibility)
        dialog.findViewById<View>(R.id.hideButton).performClick()
        // Idling again lets the dismissal started by the click finish before the calls and isAdded
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("hide post-1"), calls)
        // isAdded being false shows that the sheet closed itself after reporting the tap.
        assertFalse(sheet.isAdded)

        // A turned device recreates an open sheet without its item and callback: it closes rather than offer actions it can't run.
        TimelineMoreOptionsSheet().show(activity.supportFragmentManager, item, callback = callback)
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys the activity and builds a new one, which restores fragments from
        // saved state.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // controller.get() now returns the new activity, whose fragment manager must hold no
        // restored sheet.
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments.filterIsInstance<TimelineMoreOptionsSheet>())
    }
}
