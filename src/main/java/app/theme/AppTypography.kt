package app.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's text styles for Compose screens; the material slots and the app's own names. */
object AppTypography {
    @JvmField val h6 = TextStyle(fontSize = 20.sp, lineHeight = 26.sp, fontWeight = FontWeight.SemiBold)
    @JvmField val title = TextStyle(fontSize = 20.sp, lineHeight = 26.sp, fontWeight = FontWeight.SemiBold)
    @JvmField val headline = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.SemiBold)
    @JvmField val subtitle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp)
    @JvmField val sectionHeader = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
    @JvmField val body1 = TextStyle(fontSize = 16.sp, lineHeight = 22.sp)
    @JvmField val body2 = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    @JvmField val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    @JvmField val bodyText = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    @JvmField val NotificationItem = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    @JvmField val labelText = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium)
    @JvmField val button = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold)
    @JvmField val caption = TextStyle(fontSize = 12.sp, lineHeight = 16.sp)
    @JvmField val note = TextStyle(fontSize = 12.sp, lineHeight = 16.sp)
    @JvmField val overline = TextStyle(fontSize = 10.sp, lineHeight = 14.sp, letterSpacing = 1.sp)

    /** The material slots, for [AppTheme]. */
    @JvmField val typography = Typography(
        h6 = h6, subtitle1 = subtitle, body1 = body1, body2 = body2,
        button = button, caption = caption, overline = overline,
    )
}
