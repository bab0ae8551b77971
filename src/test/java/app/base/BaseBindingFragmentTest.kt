/*
 * Checks that BaseBindingFragment calls its static injector only once, with the index from its
 * constructor, even when the same instance is added, removed and added again. It also checks that
 * the fragment's navigator and navigation host come from the activity it is attached to.
 */
package app.base

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseBindingFragmentTest {

    class HostActivity : BaseActivity()

    /**
     * The second constructor argument, 11, is the index the injector should record.
     */
    class ScreenFragment : BaseBindingFragment(0, 11)

    @After
    fun resetInjector() {
        BaseBindingFragment.injector = null
    }

    @Test
    fun injectedOnceWithItsIndexAndNavigatesThroughItsActivity() {
        val injected = mutableListOf<Int>()
        BaseBindingFragment.injector = FragmentInjector { _, index -> injected += index }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        val manager = activity.supportFragmentManager
        // Adding, removing and re-adding the same fragment attaches it twice; the single 11
        // recorded shows the second attach injects nothing.
        manager.beginTransaction().add(fragment, "f").commitNow()
        manager.beginTransaction().remove(fragment).commitNow()
        manager.beginTransaction().add(fragment, "f").commitNow()

        assertEquals(listOf(11), injected)
        // The fragment hands out its activity's navigator, and the activity itself as navigation
        // host.
        assertSame(activity.navigator, fragment.navigator())
        assertSame(activity, fragment.navigationHost())
    }
}
