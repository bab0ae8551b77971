/*
 * Inflates the toolbar layout under the app theme and calls ToolbarUpdater instances as functions,
 * with a loading flag or a resource, checking the indicator's visibility and the toolbar title.
 */
package app.news

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.quaranix.winside.engage.android.R
import data.Resource
import mc.ToolbarBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolbarUpdaterTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly inflated
     * binding.
     */
    private val binding = ToolbarBinding.bind(
        LayoutInflater.from(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_App))
            .inflate(R.layout.toolbar, null)
    )

    @Test
    fun loadingFlagHidesTheIndicatorOnlyWhenTrue() {
        binding.loadingIndicator.setVisible(true)
        // A null flag leaves the indicator as it was set before; only true hides it.
        ToolbarUpdater(binding, 0)(null)
        assertEquals(View.VISIBLE, binding.loadingIndicator.visibility)
        ToolbarUpdater(binding, 0)(true)
        assertEquals(View.GONE, binding.loadingIndicator.visibility)
    }

    @Test
    fun resourceWithoutDataClearsTheTitle() {
        binding.toolbar.title = "old"
        // A loading resource with no data sets the title to empty text rather than keeping the old
        // one.
        ToolbarUpdater(binding, 1)(Resource(Resource.Status.LOADING, null))
        assertEquals("", binding.toolbar.title.toString())
    }
}
