/*
 * Shows a row of image option buttons that fold in and out, with the inflated binding's expand,
 * document, gallery and camera buttons, and animates between the collapsed and expanded states.
 * Each state change goes through animateTo, which resizes the view's width, staggers one animation
 * per added option button and fades the expand button. animationSet holds the running set and
 * state the settled state; the animation listener reaches both through currentAnimation and
 * currentState. The state is written to and read from the view hierarchy's saved-state container,
 * so a re-created screen animates back to it.
 */
package com.quaranix.messenger.android.feature.channel

import app.ui.click.ActionClickListener
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel.CollapsedState
import app.channel.ExpandableLayoutAnimationListener
import app.channel.ExpandableLayoutState
import app.channel.ExpandedState
import com.quaranix.messenger.android.databinding.ExpandableChatImageButtonsLayoutBinding
import com.quaranix.winside.engage.android.R
import java.util.ArrayList
import app.setup.SizeAnimation as ResizeAnimation
import app.core.dpToPx
import viewbinding.inflateMethod

class ExpandableImageButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs) {

    /**
     * Animation playing while [state] changes.
     */
    var animationSet: AnimationSet? = null

    /**
     * Filled by the screen; a button's index sets its start offset in animateTo, so their order
     * fixes the order they appear in.
     */
    @JvmField val buttons: ArrayList<ImageButton> = ArrayList()

    /**
     * State of image layout.
     */
    var state: ExpandableLayoutState = CollapsedState

    @JvmField val binding: ExpandableChatImageButtonsLayoutBinding

    val fadeIn: Animation

    val fadeOut: Animation

    init {
        val inflater = LayoutInflater.from(context)

        // The binding's static inflate method is looked up by reflection
        val method = inflateMethod(ExpandableChatImageButtonsLayoutBinding::class.java)
        // Generated bindings have inflate(inflater, parent, attachToParent) or, for merge-rooted
        // layouts, inflate(inflater, parent); both forms attach the views to this layout.
        binding = if (method.parameterTypes.size == 3) {
            method.invoke(null, inflater, this, true) as ExpandableChatImageButtonsLayoutBinding
        } else {
            method.invoke(null, inflater, this) as ExpandableChatImageButtonsLayoutBinding
        }

        // The 125 ms offset lets the expand button reappear only halfway through a 250 ms
        // collapse.
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in).apply {
            duration = 250
            startOffset = 125
        }

        fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out).apply {
            duration = 250
        }

        if (state == ExpandedState) {
            for (button in buttons) {
                val params = button.layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = params.marginStart - dpToPx(36)
            }
        }

        viewTreeObserver.addOnGlobalLayoutListener {

        }
    }

    fun animateTo(newState: ExpandableLayoutState) {
        if (state == newState) return

        // While a set is stored, further calls do nothing, so a toggle during an animation is
        // ignored rather than queued.
        if (animationSet != null) return

        val startHeight = layoutParams.height
        val startWidth = layoutParams.width

        val set = AnimationSet(true)
        set.duration = 250

        // Height is passed as both start and end, so only the width changes, towards the value the
        // target state derives from this view.
        val resize = ResizeAnimation(this, startHeight, startHeight, startWidth, newState.data.invoke(this) as Int)
        resize.duration = 250
        set.addAnimation(resize)
        set.addAnimation(fadeIn)
        set.addAnimation(fadeOut)

        resize.setAnimationListener(ExpandableLayoutAnimationListener(this, newState, 0))
        // Only the resize runs on the layout itself; the set gathers all the animations and is
        // only stored as the running marker.
        startAnimation(resize)

        buttons.mapIndexed { i, button ->
            val buttonAnimation = AnimationUtils.loadAnimation(context, newState.buttonAnimation)
            buttonAnimation.duration = 250
            // With 5 buttons, expanding starts them at 0, 50, 100, 150 and 200 ms; collapsing
            // reverses this, so button 0 starts at (5 − 0 − 1) × 50 = 200 ms and the last at 0.
            buttonAnimation.startOffset = if (newState == ExpandedState) {
                i * 250L / 5
            } else {
                (buttons.size - i - 1) * 250L / 5
            }
            set.addAnimation(buttonAnimation)
            button.startAnimation(buttonAnimation)
            button
        }

        binding.expandButton.startAnimation(if (newState == ExpandedState) fadeOut else fadeIn)
        animationSet = set
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>?) {
        super.dispatchRestoreInstanceState(container)

        // Expects the entry dispatchSaveInstanceState stored under the same id in this container.
        val wasExpanded = container?.get(R.id.channel_activity_image_buttons_state) as ExpandableLayoutState

        // Restoring animates to the saved state rather than jumping to it.
        if (state != wasExpanded) {
            animateTo(wasExpanded)
        }
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>?) {
        super.dispatchSaveInstanceState(container)
        // Saved under a fixed id, matching the read in dispatchRestoreInstanceState.
        container!!.append(R.id.channel_activity_image_buttons_state, state)
    }

    /** The animation running, for the animation listener: cleared when it ends. */
    var currentAnimation: AnimationSet?
        get() = animationSet
        set(value) { animationSet = value }

    /** The state, for the animation listener: replaced when the animation ends. */
    var currentState: ExpandableLayoutState
        get() = state
        set(value) { state = value }

    /** The option buttons the screen adds; they show and hide with the state. */
    val optionButtons: ArrayList<ImageButton> get() = buttons

    /** Folds the options away when they are shown, shows them otherwise. */
    fun toggle() = animateTo(if (state == ExpandedState) CollapsedState else ExpandedState)

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Each of the three binding buttons gets its own ActionClickListener wrapping the screen's
     * handler, with a distinct number per button.
     */
    fun setChooseFromFilesClickHandler(handler: () -> Any?) = binding.documentButton.setOnClickListener(ActionClickListener(1, handler))

    fun setChooseFromGalleryClickHandler(handler: () -> Any?) = binding.galleryButton.setOnClickListener(ActionClickListener(2, handler))

    fun setTakePictureHandler(handler: () -> Any?) = binding.cameraButton.setOnClickListener(ActionClickListener(3, handler))
}
