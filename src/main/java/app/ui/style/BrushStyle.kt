/*
 * Holds a fixed shader brush and alpha and reports them, along with Compose's default animation
 * duration, through BrushStyleSource.
 */
package app.ui.style

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.animation.core.AnimationConstants

data class BrushStyle(
    private val value: ShaderBrush,
    private val alpha: Float
) : BrushStyleSource {
    override fun getBrush(): Brush = value
    override fun getAlpha(): Float = alpha
    override fun getDefaultDuration() = AnimationConstants.DefaultDurationMillis
}
