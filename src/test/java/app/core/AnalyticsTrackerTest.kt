/*
 * Tests AnalyticsTracker over a real SharedPrefsStorage and a MixpanelAPI built here. The tests
 * read that object's distinctId, pending and flushed fields to see what was sent. The licence flag
 * is written straight into the same preferences that the storage and FeatureManager read.
 */
package app.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
    private val storage = SharedPrefsStorage(prefs, context.resources, Moshi.Builder().build())
    private val mixpanel = MixpanelAPI()
    /**
     * Dispatchers.Unconfined runs launched work on the calling thread until it first suspends, so
     * the events are sent by the time each call returns.
     */
    private val tracker = AnalyticsTracker(storage, FeatureManager(storage), Dispatchers.Unconfined, mixpanel)

    /**
     * commit writes synchronously, so the flag is in place before the next tracker call.
     */
    private fun licensed() = prefs.edit().putBoolean("coyo_analytics_license_available", true).commit()

    @Test
    fun eachEventIsSentForTheUserAndFlushedAtOnce() {
        licensed()
        storage.setUserId("u1")
        tracker.trackReaction("t1", "POST", null)
        tracker.trackStateChange("Event List")

        // Events are identified with the stored user id.
        assertEquals("u1", mixpanel.distinctId)
        assertTrue(mixpanel.pending.isEmpty())
        // Flushed events keep call order. An empty pending list shows that each event was flushed
        // as soon as it was tracked.
        assertEquals(listOf("reaction", "change_state"), mixpanel.flushed.map { it.first })
        val reaction = mixpanel.flushed[0].second!!
        // A reaction tracked with a null type is reported as "like".
        assertEquals("like", reaction.getString("reactionType"))
        assertEquals("t1", reaction.getString("targetId"))
        assertEquals("POST", reaction.getString("targetType"))
        assertEquals("Event List", mixpanel.flushed[1].second!!.getString("stateName"))
    }

    @Test
    fun nothingIsSentWithoutTheLicenceOrWhenOptedOut() {
        // The first call comes before the licence and the second after opting out. Neither one may
        // reach the flushed list.
        tracker.track("create_channel", null)
        licensed()
        mixpanel.optOutTracking()
        tracker.track("create_channel", null)

        assertTrue(mixpanel.flushed.isEmpty())
    }
}
