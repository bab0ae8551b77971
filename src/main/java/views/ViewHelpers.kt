package views

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.quaranix.winside.engage.android.R

/** Hides [view] (GONE) while [gone] holds, shows it otherwise. */
fun goneIf(view: View, gone: Boolean) {
    view.visibility = if (gone) View.GONE else View.VISIBLE
}

/** Shows [view] while [shown] holds, hides it (GONE) otherwise. */
fun showIf(view: View, shown: Boolean) = goneIf(view, !shown)

/** The theme's borderless ripple for a tappable [view]. */
fun selectableBackground(view: View): Int {
    val value = TypedValue()
    view.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
    return value.resourceId
}

/** The app's regular font, or the view's own when the font cannot be loaded. */
fun regularTypeface(view: TextView): Typeface? =
    ResourcesCompat.getFont(view.context, R.font.regular) ?: view.typeface
