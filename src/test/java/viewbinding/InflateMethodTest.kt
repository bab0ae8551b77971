/*
 * Checks that inflateMethod picks a binding's static three-argument inflate when the class has
 * one. Otherwise it should fall back to the two-argument (inflater, parent) form that merge-root
 * layouts get.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaranix.messenger.android.databinding.GroupHeaderBinding
import org.junit.Assert.assertEquals
import org.junit.Test

class InflateMethodTest {

    class MergeBinding(private val view: View) : ViewBinding {
        override fun getRoot() = view

        companion object {
            /**
             * JvmStatic puts inflate on MergeBinding itself as a static method, the way generated
             * bindings have it.
             */
            @JvmStatic
            fun inflate(inflater: LayoutInflater, parent: ViewGroup): MergeBinding = MergeBinding(parent)
        }
    }

    @Test
    fun picksTheThreeArgumentInflateAndFallsBackToTheMergeForm() {
        assertEquals(3, inflateMethod(GroupHeaderBinding::class.java).parameterTypes.size)
        assertEquals(2, inflateMethod(MergeBinding::class.java).parameterTypes.size)
    }
}
