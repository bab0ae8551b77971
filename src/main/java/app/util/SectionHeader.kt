/*
 * Draws a home section header in Compose: a full-width row padded 16 dp on each side, with the
 * title and optional subtitle stacked on the left and a tappable view-all glyph at the right end.
 */
package app.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.theme.AppTypography
import com.quaranix.winside.engage.android.R

/** A home section's header: [title] over [subtitle], with the view-all action when [showViewAll]. */
@Composable
fun SectionHeader(title: String, subtitle: String?, onViewAllClick: () -> Unit, showViewAll: Boolean) {
    // SpaceBetween puts the two children at opposite ends; with the view-all text hidden, the
    // column sits alone at the start.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Column {
            Text(text = title, style = AppTypography.headline)
            // A null or empty subtitle draws nothing, so the title stands alone.
            if (!subtitle.isNullOrEmpty()) Text(text = subtitle, style = AppTypography.sectionHeader)
        }
        if (showViewAll) {
            Text(
                text = "\u203A",
                modifier = Modifier.clickable { onViewAllClick() },
                color = colorResource(R.color.action_color),
                style = AppTypography.headline
            )
        }
    }
}
