/*
 * Inflates the home screen's binding under the app theme and adds three empty items, with ids 100,
 * 102 and 104, to its bottom navigation menu. It then checks which item each MenuDescriptionSetter
 * index gives its text to as content description: index 2 reaches item 102, index 7 reaches item
 * 104, and index 1 leaves item 100 without one.
 */
package app.callbacks2

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.databinding.ActivityHomeBinding
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuDescriptionSetterTest {
    /**
     * The app theme is applied because the binding's bottom navigation view needs a Material theme
     * to inflate.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_App)
    private val binding = ActivityHomeBinding.inflate(LayoutInflater.from(context))

    @Test
    fun eachIndexDescribesItsTabAndAnyOtherIndexTheMoreTab() {
        val menu = binding.bottomNavigation.menu
        // The three items are added in order at group 0 and order 0, each with an empty title.
        listOf(100, 102, 104).forEach { menu.add(0, it, 0, "") }

        MenuDescriptionSetter(binding, 2).invoke("Search")
        MenuDescriptionSetter(binding, 7).invoke("More")
        MenuDescriptionSetter(binding, 1).invoke("Chats")

        assertEquals("Search", menu.findItem(102).contentDescription)
        assertEquals("More", menu.findItem(104).contentDescription)
        assertEquals(null, menu.findItem(100).contentDescription)
    }
}
