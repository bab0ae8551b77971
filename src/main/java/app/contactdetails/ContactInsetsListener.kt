/*
 * Applies the top system inset to the contact details layout, then consumes the system window
 * insets so they are not applied again further down. The inset is stored on the activity,
 * subtracted from the expanded title's top margin and set as the content container's top margin.
 */
package app.contactdetails

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import app.databinding.ActivityContactDetailsBinding
import app.core.DateFormatHolder
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity

class ContactInsetsListener(private val binding: ActivityContactDetailsBinding, private val activity: ContactDetailsActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        var finalInsets: WindowInsets = insets

        val systemWindowInsetTop = insets.systemWindowInsetTop

        activity.statusBarInset = systemWindowInsetTop
        // Subtracting the inset keeps the expanded title at the same distance from the screen top
        // whatever the status bar height.
        binding.collapsingToolbar.expandedTitleMarginTop = DateFormatHolder.toPx(189) - activity.statusBarInset
        with(binding.contentContainer) {
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = activity.statusBarInset
            // Reassigning layoutParams makes the view lay out again with the new margin.
            layoutParams = marginLayoutParams
        }

        if (Build.VERSION.SDK_INT < 29) {
            @Suppress("DEPRECATION")
            finalInsets = insets.replaceSystemWindowInsets(0, 0, 0, 0)
        } else {
            finalInsets = WindowInsets.Builder(finalInsets).setSystemWindowInsets(android.graphics.Insets.NONE).build()
        }
        return finalInsets
    }

}
