/*
 * Checks BaseActivity's hooks under Robolectric. The static injector must be called once, during
 * setup, with the activity and the index given to the constructor. navigator must hand back one
 * instance on repeated reads. The Up button depends on shouldShowNavigation. The activity's
 * coroutine Job must be cancelled once the activity is destroyed.
 */
package app.base

import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.app.ActionBar

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * The second constructor argument, 7, is the index the injector is expected to receive.
     */
    class ScreenActivity : BaseActivity(0, 7)

    class NoNavigationActivity : BaseActivity() {
        /**
         * Turning navigation off is expected to leave DISPLAY_HOME_AS_UP unset in the action bar.
         */
        override fun shouldShowNavigation() = false
    }

    @After
    fun resetInjector() {
        // The injector is static, so each test clears it to keep its recorder out of other tests.
        BaseActivity.injector = null
    }

    @Test
    fun injectorRunsWithTheIndexAndScopeEndsWithTheActivity() {
        val injected = mutableListOf<Pair<BaseActivity, Int>>()
        BaseActivity.injector = ActivityInjector { activity, index -> injected += activity to index }
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(listOf(activity to 7), injected)
        // Two reads of navigator give the same object, so the navigator is kept rather than
        // rebuilt on each read.
        assertSame(activity.navigator, activity.navigator)
        // Masks the action bar's display options with DISPLAY_HOME_AS_UP; a non-zero result means
        // the Up button shows.
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        // The Job is read before destroy, so the check sees the same Job the activity's scope
        // used.
        val job = activity.coroutineContext[Job]!!
        controller.destroy()
        assertTrue(job.isCancelled)
    }

    @Test
    fun screensWithoutNavigationShowNoUpButton() {
        val activity = Robolectric.buildActivity(NoNavigationActivity::class.java).setup().get()
        assertFalse(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }
}
