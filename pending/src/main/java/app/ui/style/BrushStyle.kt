package app.ui.style

import graphics.Brush
import graphics.BrushBase
import graphics.BrushDefaults

/**
 * Data class, so equality and hashing cover both brush and alpha.
 */
data class BrushStyle(
    private val value: BrushBase,
    private val alpha: Float
) : BrushStyleSource {
    override fun getBrush(): Brush = value
    override fun getAlpha(): Float = alpha
    override fun getDefaultDuration() = BrushDefaults.DURATION_MS
}
