/*
 * Checks that the forced-update screen's update button starts a view intent at the market listing
 * for the app's own package; the package name is read from the activity, so the expected link
 * follows whatever id the app runs under.
 */
package com.quaranix.messenger.android.feature.common

import android.content.Intent
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EnforceAppUpdateActivityTest {

    @Test
    fun theUpdateButtonOpensThisAppsStoreListing() {
        val activity = Robolectric.buildActivity(EnforceAppUpdateActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.update_button).performClick()

        // The shadow records started intents rather than launching them; the next one is the one
        // the button started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=${activity.packageName}", started.dataString)
    }
}
