/*
 * Renders three back controls inside one TopAppBar and checks that each is found by the "Go back"
 * content description and runs only its own action. It covers two ToolbarButtonContent variants
 * and TopAppBarContent.
 */
package app.compose.ui

import androidx.compose.material.TopAppBar
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackButtonsTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun eachBackButtonAnnouncesGoBackAndRunsItsAction() {
        val clicks = mutableListOf<String>()
        compose.setContent {
            TopAppBar {
                ToolbarButtonContent(0) { clicks += "icon" }
                ToolbarButtonContent(1) { clicks += "button" }
                TopAppBarContent { clicks += "bar" }
            }
        }
        // The matching nodes come back in composition order, so the recorded clicks must follow
        // the order in which the controls were declared.
        val buttons = compose.onAllNodesWithContentDescription("Go back")
        (0 until 3).forEach { buttons[it].performClick() }
        assertEquals(listOf("icon", "button", "bar"), clicks)
    }
}
