/*
 * Checks in a Robolectric activity that running a FocusRunnable on an EditText shown as the
 * content view gives the field focus and makes the shadow input method manager report the soft
 * keyboard as visible.
 */
package channelcreate

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FocusRunnableTest {

    @Test
    fun theFieldTakesFocusAndTheKeyboardShows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity)
        activity.setContentView(field)
        // Called with run() directly rather than posted to a handler, so both asserts can follow
        // without idling the looper.
        FocusRunnable(field, 0).run()
        assertTrue(field.hasFocus())
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        assertTrue(shadowOf(imm).isSoftInputVisible)
    }
}
