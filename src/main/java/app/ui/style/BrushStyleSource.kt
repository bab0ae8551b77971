package app.ui.style

import androidx.compose.ui.graphics.Brush

/** A style painted with a brush: the brush, its alpha and the duration its changes animate over. */
interface BrushStyleSource {
    fun getBrush(): Brush
    fun getAlpha(): Float
    fun getDefaultDuration(): Int
}
