package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Text styles the Compose sections share: [regular] for labels and values, [compact] for chips. */
object AppTextStyles {
    val regular = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.SemiBold)
    val compact = TextStyle(fontSize = 14.sp, lineHeight = 18.sp)
}
