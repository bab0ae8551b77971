package ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/** Resizes [view] from one height and width to others as the animation runs. */
class ResizeAnimation(
    private val view: View,
    private val fromHeight: Int,
    private val toHeight: Int,
    private val fromWidth: Int,
    private val toWidth: Int,
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.height = (fromHeight + (toHeight - fromHeight) * interpolatedTime).toInt()
        view.layoutParams.width = (fromWidth + (toWidth - fromWidth) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
