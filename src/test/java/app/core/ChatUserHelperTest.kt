/*
 * Tests ChatUserHelper's colour parsing and its current-user checks against the user id in
 * storage. It also tests the foreground counting in ActivityLifecycleTracker. The storage uses its
 * own preferences file, and the tests set the user id only where they say so.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.CommunityFile
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatUserHelperTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val storage = SharedPrefsStorage(context.getSharedPreferences("chat-user", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
    private val helper = ChatUserHelper(context, storage)

    @Test
    fun avatarColoursFallBackToLightGreyWhenMissingOrUnreadable() {
        // A valid hex string parses to its colour. Both null and unparseable text fall back to the
        // light_grey resource colour.
        assertEquals(Color.RED, helper.parseColor("#FF0000"))
        assertEquals(context.getColor(R.color.light_grey), helper.parseColor(null))
        assertEquals(context.getColor(R.color.light_grey), helper.parseColor("not a colour"))
    }

    @Test
    fun theCurrentUserIsKnownOnlyOnceAnIdIsStored() {
        // The second member has an empty id, so a match here can come only from the first member's
        // id.
        val members = listOf(CommunityFile.EMPTY.copy(id = "u1"), CommunityFile.EMPTY.copy(id = ""))
        // Before any id is stored, neither an empty id nor the member list counts as the current
        // user.
        assertFalse(helper.isCurrentUser(""))
        assertFalse(helper.containsCurrentUser(members))

        storage.setUserId("u1")
        assertTrue(helper.isCurrentUser("u1"))
        assertFalse(helper.isCurrentUser("u2"))
        assertTrue(helper.containsCurrentUser(members))
        // Dropping the first member leaves only the empty-id member, which does not match "u1".
        assertFalse(helper.containsCurrentUser(members.drop(1)))
    }

    @Test
    fun theAppIsInTheForegroundWhileMoreActivitiesResumedThanPaused() {
        // An anonymous subclass is enough to call the lifecycle callbacks directly without running
        // a real activity.
        val tracker = object : ActivityLifecycleTracker() {}
        val activity = Activity()
        // The count is not tracked per activity: the same activity resumed twice and paused once
        // leaves 2 − 1 = 1, which is foreground. The second pause brings it to 0, which is
        // background.
        tracker.onActivityResumed(activity)
        tracker.onActivityResumed(activity)
        tracker.onActivityPaused(activity)
        assertTrue(tracker.isInForeground())
        tracker.onActivityPaused(activity)
        assertFalse(tracker.isInForeground())
    }
}
