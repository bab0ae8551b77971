/*
 * Animates a view's height and width from start to end sizes by writing interpolated layout params
 * on each frame and then requesting a new layout.
 */
package app.setup

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import kotlin.math.abs

class SizeAnimation(
    val view: View,
    val startHeight: Int,
    endHeight: Int,
    val startWidth: Int,
    endWidth: Int,
) :
    Animation() {

    /**
     * The deltas are fixed at construction, so size changes made to the view afterwards don't
     * alter the animation's path.
     */
    val heightDelta: Int = endHeight - startHeight
    val widthDelta: Int = endWidth - startWidth

    // A start size of 0 leaves that dimension untouched.
    override fun applyTransformation(f: Float, transformation: Transformation) {
        view.apply {
            // Both branches come to start plus delta times f; for example, start 100, end 40 and f
            // 0.5 set the height to 70.
            if (startHeight != 0) {
                if (heightDelta > 0) layoutParams.height =
                    (startHeight + (heightDelta * f)).toInt() else layoutParams.height =
                    (startHeight - (abs(heightDelta) * f)).toInt()
            }
            if (startWidth != 0) {
                if (widthDelta > 0) layoutParams.width =
                    (startWidth + (widthDelta * f)).toInt() else layoutParams.width =
                    (startWidth - (abs(widthDelta) * f)).toInt()
            }
            requestLayout()
        }
    }
}
