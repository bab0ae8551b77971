/*
 * Paints a moving light band over an element as a loading shimmer. A white, grey and white
 * gradient as wide as the element slides from one width left of it to one width right of it each
 * second, then starts again. The element's size is measured after layout and fed back into
 * remembered state.
 */
package app.compose.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

fun Modifier.ShimmerModifier(): Modifier = composed {
	// Zero until the first layout reports a size, so the animation at first runs from 0 to 0.
	val size = remember { mutableStateOf(IntSize.Zero) }
	val transition = rememberInfiniteTransition("ShimmerTransition")
	val offset by transition.animateFloat(
		initialValue = -size.value.width.toFloat(),
		targetValue = size.value.width.toFloat(),
		animationSpec = infiniteRepeatable(tween(1000)),
		label = "ShimmerAnimation"
	)

	val colors = listOf(
		Color(0xFFFFFFFF), Color(0xFFD7DBE0), Color(0xFFFFFFFF)
	)

	// With a width of 300, the band spans offset to offset plus 300, so it moves from -300..0 to
	// 300..600.
	val gradient = Brush.linearGradient(
		colors = colors, start = Offset(offset, 0f), end = Offset(offset + size.value.width, 0f)
	)

	this.background(gradient)
		.onGloballyPositioned { layoutCoordinates ->
			size.value = layoutCoordinates.size
		}
}
