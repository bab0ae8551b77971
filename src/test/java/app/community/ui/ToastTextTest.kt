/*
 * Checks that showFragmentToast shows nothing for a fragment that was never attached, and shows
 * the given text once the fragment is added to a running activity.
 */
package app.community.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastTextTest {

    @Test
    fun aFragmentToastShowsOnlyWhileTheFragmentIsAttached() {
        showFragmentToast(Fragment(), "gone")
        assertNull(ShadowToast.getLatestToast())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment before the next call, so it has an activity and context
        // when the toast is requested.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        showFragmentToast(fragment, "Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }
}
