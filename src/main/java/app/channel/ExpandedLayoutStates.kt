package app.channel

import android.view.View
import app.core.dpToPx
import app.di2.LayoutCallback
import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout

/** The attachment options shown: no expand button; as wide as its buttons, 36 dp each with 8 dp between. */
object ExpandedState : ExpandableLayoutState(View.GONE, View.VISIBLE, LayoutCallback { layout ->
    val buttons = (layout as ExpandableImageButtonLayout).buttons
    dpToPx(36) * buttons.size + dpToPx(8) * (buttons.size - 1)
}, 0)

/** The attachment options folded behind the expand button, 40 dp wide. */
object CollapsedState : ExpandableLayoutState(View.VISIBLE, View.GONE, LayoutCallback { dpToPx(36) + dpToPx(4) }, 0)
