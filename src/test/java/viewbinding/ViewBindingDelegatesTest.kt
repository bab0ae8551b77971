/*
 * Checks the fragmentViewBinding and activityViewBinding delegates with a binding that only wraps
 * its root. The fragment binding must wrap the fragment's current view and stay cached while that
 * view lives. It must go to the release callback when detaching destroys the view, and be rebuilt
 * for the new view on attach. The activity binding wraps the content view and is made once.
 */
package viewbinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.binding.delegates.activityViewBinding
import app.binding.delegates.fragmentViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewBindingDelegatesTest {

    class TestBinding(private val view: View) : ViewBinding {
        override fun getRoot(): View = view
    }

    class TestFragment : Fragment() {
        val released = mutableListOf<TestBinding>()
        /**
         * The callback records each binding the delegate releases.
         */
        val binding by fragmentViewBinding(::TestBinding) { released += it }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context)
    }

    class TestActivity : AppCompatActivity() {
        val binding by activityViewBinding(::TestBinding)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this))
        }
    }

    @Test
    fun fragmentBindingFollowsTheViewLifecycle() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val fragment = TestFragment()
        // Added by tag with no container, the fragment still creates its view, so requireView
        // works.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val first = fragment.binding
        assertSame(fragment.requireView(), first.root)
        assertSame(first, fragment.binding)

        // Detaching destroys the fragment's view, which should release the binding exactly once.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        assertEquals(listOf(first), fragment.released)

        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val second = fragment.binding
        assertNotSame(first, second)
        assertSame(fragment.requireView(), second.root)
    }

    @Test
    fun activityBindingWrapsTheContentViewOnce() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // This child is the FrameLayout that onCreate set as the content view.
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertSame(content, activity.binding.root)
        assertSame(activity.binding, activity.binding)
    }
}
