/*
 * Composes an empty AppTheme and reads the MaterialTheme values it provides, expecting the primary
 * color to equal the app's action_color resource and body1 to carry AppTypography's line height.
 */
package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppThemeTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themedContentSeesTheAppPaletteAndTypography() {
        var primary = 0
        // caption is only a starting value; composition overwrites both variables before the
        // assertions run.
        var body = AppTypography.caption
        compose.setContent {
            AppTheme {
                primary = MaterialTheme.colors.primary.toArgb()
                body = MaterialTheme.typography.body1
            }
        }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals(context.getColor(R.color.action_color), primary)
        // Only the line height is compared, not the whole text style.
        assertEquals(AppTypography.body1.lineHeight, body.lineHeight)
    }
}
