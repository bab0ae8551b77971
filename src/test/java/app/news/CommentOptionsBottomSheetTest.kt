/*
 * Shows the comment options sheet over a bare activity, with delete hidden and report shown, and
 * checks that tapping report runs only the report action. It then recreates the activity and
 * checks that the restored sheet, which no longer has the actions, hides report as well.
 */
package app.news

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentOptionsBottomSheetTest {

    @Test
    fun onlyTheAllowedOptionsShowAndATapRunsItsAction() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup, that is before the activity is created, so the views the
        // sheet inflates use the app's styles.
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val taps = mutableListOf<String>()
        // With (false, true) the test expects delete hidden and report shown; each lambda adds its
        // name to taps, so the click can be checked.
        val sheet = CommentOptionsBottomSheet(false, true, { taps += "delete" }, { taps += "report" })
        sheet.show(activity.supportFragmentManager, "options")
        // show() commits the fragment without running it at once; idling the main looper runs that
        // commit, so requireDialog() has a dialog to return.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = sheet.requireDialog()
        val report = dialog.findViewById<View>(R.id.reportComment)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.deleteComment).visibility)
        assertEquals(View.VISIBLE, report.visibility)
        report.performClick()
        assertEquals(listOf("report"), taps)

        // A turned device recreates the open sheet; its actions went with the old one, so it offers none.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("options") as CommentOptionsBottomSheet
        assertEquals(View.GONE, restored.requireDialog().findViewById<View>(R.id.reportComment).visibility)
    }
}
