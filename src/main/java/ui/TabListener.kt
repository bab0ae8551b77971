package ui

import com.quaranix.messenger.android.feature.home.HomeActivity
import java.lang.ref.WeakReference

/** The home screen's tab listener; it holds the screen weakly so it does not keep it alive. */
class TabListener(activity: HomeActivity, val activityRef: WeakReference<HomeActivity>)
