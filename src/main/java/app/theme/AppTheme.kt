package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.quaranix.winside.engage.android.R

/** The app's Compose theme: its palette and [AppTypography] over Material. */
object AppTheme {

    @Composable
    @JvmStatic
    fun ThemeContent(darkTheme: Boolean = false, content: @Composable () -> Unit) {
        val action = colorResource(R.color.action_color)
        val colors = if (darkTheme) {
            darkColors(primary = action, secondary = action)
        } else {
            lightColors(primary = action, primaryVariant = colorResource(R.color.n600), secondary = action)
        }
        MaterialTheme(colors = colors, typography = AppTypography.typography, content = content)
    }

    @Composable
    operator fun invoke(content: @Composable () -> Unit) = ThemeContent(false, content)
}
