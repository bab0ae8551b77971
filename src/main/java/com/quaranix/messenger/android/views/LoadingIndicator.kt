/*
 * Small image view that shows a spinner drawable rotating about its centre while visible, and is
 * GONE otherwise. setVisible tracks the last requested state, so repeated calls with the same
 * value neither restart nor stop the animation.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.quaranix.winside.engage.android.R
import units.dp

class LoadingIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatImageView(context, attrs) {

    init {
        visibility = View.GONE
        setImageResource(R.drawable.spinner)
        // 18.dp is converted to pixels. Existing layout params are resized in place; if there are
        // none, new ones of that size are created.
        val size = 18.dp
        layoutParams = layoutParams?.apply {
            width = size
            height = size
        } ?: ViewGroup.LayoutParams(size, size)
    }

    /**
     * Mirrors the last setVisible call. It starts false to match the GONE set in init.
     */
    private var visible = false

    fun setVisible(v: Boolean) {
        when {
            v == visible -> {
                // we're all good
            }
            else -> {
                visible = v
                visibility = if (visible) View.VISIBLE else View.GONE
                if (visible) {
                    // Pivots of 0.5 relative to the view turn the image about its centre. It makes
                    // one full turn per second and repeats until clearAnimation.
                    val rotationAnim = RotateAnimation(
                            0f,
                            360f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f)
                    rotationAnim.duration = 1000
                    rotationAnim.repeatCount = Animation.INFINITE
                    startAnimation(rotationAnim)
                } else {

                    clearAnimation()
                }
            }
        }
    }

    /** The view constructor with a default style; the style is not used. */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    /** Shows the spinning indicator (a busy screen). */
    fun showLoading() = setVisible(true)

    /**
     * Hides the view and stops the rotation; nothing happens if it is already hidden.
     */
    fun hideLoading() = setVisible(false)
}
