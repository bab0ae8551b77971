package theme

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat

/** Theme helpers of the app's views. */
object ThemeSetupUtil {
    /** Fades [view]'s background tint from one color resource to another, then runs [onEnd]. */
    @JvmStatic
    fun animateTint(view: View, fromColor: Int, toColor: Int, onEnd: () -> Any?) {
        val animator = ValueAnimator.ofArgb(ContextCompat.getColor(view.context, fromColor), ContextCompat.getColor(view.context, toColor))
        animator.duration = 200L
        animator.addUpdateListener { view.backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        animator.start()
    }
}
