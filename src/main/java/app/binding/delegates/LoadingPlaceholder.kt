/*
 * Shows two grey rounded cards side by side, each spec.width by spec.height dp, while a section's
 * content loads. The caller's modifier comes first, then the test tag and the padding.
 */
package app.binding.delegates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.task.LoadingSpec

/** Grey cards of [spec]'s size in a row, standing in for a section's content while it loads. */
@Composable
fun LoadingPlaceholder(modifier: Modifier, spec: LoadingSpec) {
    // Worked width: with spec.width 100 the row takes 16 + 100 + 16 + 100 + 16 = 248 dp, counting
    // the side padding and the gap.
    Row(modifier.testTag("loadingPlaceholder").padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        repeat(2) {
            Box(Modifier.size(spec.width.dp, spec.height.dp).background(Color(0xFFE8E8E8), RoundedCornerShape(8.dp)))
        }
    }
}
