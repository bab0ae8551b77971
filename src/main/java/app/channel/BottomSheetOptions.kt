package app.channel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The options sheet's row type, under the sheet's own package. */
typealias BottomSheetOption = chat.BottomSheetOption

/** The tappable frame one option row is inflated into. */
class OptionItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        isClickable = true
        isFocusable = true
    }
}

/** One entry of a message's long-press menu: a row of the options sheet. */
typealias MenuItem = BottomSheetOption
