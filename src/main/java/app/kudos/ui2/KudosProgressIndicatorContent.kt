/*
 * Supplies a loading overlay, which is a full-size half-transparent black box that centers a
 * circular progress indicator. Because Content extends AnimatedVisibilityScope, it can only be
 * called inside an AnimatedVisibility content block.
 */
package app.kudos.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.quaranix.winside.engage.android.R

/**
 * It keeps no state and only gives Content a fixed name to call through.
 */
object KudosProgressIndicatorContent {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Dimmed overlay that swallows clicks while the progress indicator is shown
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f), RectangleShape)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = {}
                ),
            contentAlignment = Alignment.Center
        ) {
            // The spinner uses the app's action_color resource with a 4 dp stroke, drawn above the
            // dimmed backdrop.
            CircularProgressIndicator(color = colorResource(id = R.color.action_color), strokeWidth = 4.dp)
        }
    }
}
