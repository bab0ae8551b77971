/*
 * Calling OtherAppsBinder as a function binds an existing view to ActivityOtherAppsBinding,
 * without inflating anything.
 */
package app.base

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityOtherAppsBinding

object OtherAppsBinder {
    operator fun invoke(view: View) = ActivityOtherAppsBinding.bind(view)
}
