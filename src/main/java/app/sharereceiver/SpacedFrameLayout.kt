package app.sharereceiver

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.core.dpToPx
import com.quaranix.winside.engage.android.R

/**
 * A divider line [lineHeight] dp high that starts [spacing] + [leftPadding] dp from the left edge
 * (e.g. past a row's avatar).
 */
class SpacedFrameLayout(context: Context, spacing: Int, leftPadding: Int, lineHeight: Int) : FrameLayout(context) {
    init {
        setPadding(dpToPx(spacing + leftPadding), 0, 0, 0)
        addView(View(context).apply { setBackgroundColor(ContextCompat.getColor(context, R.color.n50)) },
            LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(lineHeight)))
    }
}
