/*
 * Checks that FeatureManager's analytics, reactions and comments switches are all off with empty
 * preferences. Each turns on once its stored value is written: the analytics license flag and a
 * global permission go straight into SharedPreferences, and the social reactions go through the
 * storage.
 */
package base

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.SocialReaction
import com.squareup.moshi.Moshi
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("features", Context.MODE_PRIVATE)
    private val storage = SharedPrefsStorage(prefs, context.resources, Moshi.Builder().build())
    private val features = FeatureManager(storage)

    @Test
    fun switchesFollowTheStoredSettings() {
        // Nothing has been stored under the "features" preferences yet, so all three switches are
        // expected off.
        assertFalse(features.isAnalyticsEnabled())
        assertFalse(features.isReactionsEnabled())
        assertFalse(features.isCommentsEnabled())

        // Written with commit, so the values are in place before the switches are read again; a
        // single CREATE_COMMENT permission is enough to enable comments.
        prefs.edit().putBoolean("coyo_analytics_license_available", true)
            .putStringSet("global_permissions", setOf("CREATE_COMMENT")).commit()
        // A single stored reaction is enough to enable reactions.
        storage.setSocialReactions(listOf(SocialReaction("LIKE", null)))

        assertTrue(features.isAnalyticsEnabled())
        assertTrue(features.isReactionsEnabled())
        assertTrue(features.isCommentsEnabled())
    }
}
