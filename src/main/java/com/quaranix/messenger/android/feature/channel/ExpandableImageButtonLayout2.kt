package com.quaranix.messenger.android.feature.channel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import app.channel.ExpandableLayoutState2
import app.core.dpToPx
import com.quaranix.messenger.android.databinding.ExpandableChatImageButtonsLayoutBinding

/** The upright form of [ExpandableImageButtonLayout]: the same buttons, stacked, folding upwards. */
class ExpandableImageButtonLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val binding: ExpandableChatImageButtonsLayoutBinding =
        ExpandableChatImageButtonsLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    @JvmField val buttons = ArrayList<ImageButton>()
    @JvmField var currentAnimation: Animation? = null
    @JvmField var currentState: ExpandableLayoutState2? = null

    /** Folded: the expand button alone, 36 dp and 4 dp of margin. */
    val collapsedHeight: Int get() = dpToPx(36) + dpToPx(4)

    /** Unfolded: the buttons, 36 dp each with 8 dp between. */
    val expandedHeight: Int get() = dpToPx(36) * buttons.size + dpToPx(8) * (buttons.size - 1)
}
