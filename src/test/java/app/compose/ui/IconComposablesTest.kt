/*
 * Draws the search icon and a tinted back-arrow icon side by side. It checks that both end up as
 * nodes with an empty content description.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.quaranix.winside.engage.android.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IconComposablesTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theSearchAndTintedIconsDrawAsUnlabelledImages() {
        compose.setContent {
            Row {
                // Both are objects invoked directly with the current composer and 0, not written
                // as composable calls.
                SearchIconComposable.INSTANCE.invoke(currentComposer, 0)
                TintedIconComposable(R.drawable.ic_arrow_back).invoke(currentComposer, 0)
            }
        }
        compose.onAllNodesWithContentDescription("").assertCountEquals(2)
    }
}
