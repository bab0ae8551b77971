/*
 * Opens SubCommentActivity with only a translations repository injected, and checks two things:
 * with no translations, the toolbar title reads "Comment", and a tap on the back button finishes
 * the screen.
 */
package com.quaranix.messenger.android.feature.comments

import android.widget.TextView
import app.base.ActivityInjector
import app.base.BaseActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class SubCommentActivityTest {
    @After
    fun stop() {
        BaseActivity.injector = null
    }

    @Test
    fun theToolbarShowsTheTranslatedTitleAndItsBackButtonLeaves() {
        // The lambda casts every activity it gets to SubCommentActivity, so any other activity
        // started while it is set would fail that cast.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            (activity as SubCommentActivity).translationRepository = TranslationsRepository(activity.resources, { emptyMap() })
        }
        val activity = Robolectric.buildActivity(SubCommentActivity::class.java).setup().get()
        // Idling the main looper runs the work the activity posted during setup before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Comment", activity.findViewById<TextView>(R.id.category_title).text.toString())

        activity.findViewById<android.view.View>(R.id.back_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
