/*
 * Tests the session sync against the fixture's backend. A SINGLE channel c1, whose only member is
 * the signed-in user, is stored on the backend, the user signs in, and sync() is called on the
 * graph's SessionProvider. The test then polls the app's database until a row with id c1 exists.
 * The fixture is stopped even when the wait fails.
 */
package sync

import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.messaging.SessionProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The model sync as the graph builds it (binding 11): the signed-in user's channels land in the database. */
@RunWith(RobolectricTestRunner::class)
class SyncerTest {
    @Test
    fun syncStoresTheUsersChannels() {
        val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
        val fixture = NetworkFixture()
        try {
            // The user's own id is the channel's one member.
            fixture.backend.putChannel(mapOf("id" to "c1", "type" to "SINGLE", "updatedId" to 1, "members" to listOf(mapOf("contact" to mapOf("id" to fixture.userId)))))
            fixture.signIn(app.sharedPrefsStorage)
            val graph = app.component as AppComponent2
            (graph.sessionProvider.get() as SessionProvider).sync()
            val db = graph.coyoDatabase.get() as CoyoDatabase
            fixture.waitFor {
                // The id is passed as a bound argument, and use() closes the cursor after each
                // poll.
                db.openHelper.readableDatabase.query("SELECT id FROM channel WHERE id = ?", arrayOf("c1")).use { it.count == 1 }
            }
        } finally {
            fixture.stop()
        }
    }
}
