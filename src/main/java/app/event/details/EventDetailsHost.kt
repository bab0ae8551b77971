package app.event.details

import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity

/**
 * A screen with a collapsing header over a toolbar. Collapsed, the toolbar shows on the light
 * background, so the status bar takes dark icons; expanded, the header's cover lies under light
 * ones.
 */
interface EventDetailsHost {
    fun onCollapsedState() = lightStatusBar(true)

    fun onExpandedState() = lightStatusBar(false)

    private fun lightStatusBar(light: Boolean) {
        val activity = this as FragmentActivity
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }
}

/** The page screen's header collapses as the event screen's does. */
fun com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity.onCollapsedState() =
    androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).setAppearanceLightStatusBars(true)

fun com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity.onExpandedState() =
    androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).setAppearanceLightStatusBars(false)
