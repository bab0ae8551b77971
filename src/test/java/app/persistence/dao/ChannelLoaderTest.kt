/*
 * Checks that ChannelLoader's setAdmin and setMuted change only the one channel_contact row that
 * matches both the channel id and the contact id, and that passing false writes 0 back.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelLoaderTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * Reads the admin and muted integers of one membership row; moveToFirst is not checked, so the
     * row must exist.
     */
    private fun flags(channelId: String, contactId: String) = db.query(
        "SELECT admin, muted FROM channel_contact WHERE channelId = ? AND contactId = ?", arrayOf(channelId, contactId),
    ).use { it.moveToFirst(); it.getInt(0) to it.getInt(1) }

    @Test
    fun eachFlagIsSetOnlyForTheNamedMemberOfTheNamedChannel() = runBlocking {
        // All three rows start with both flags 0. c2/u1 has the same contact as c1/u1 and c1/u2
        // has the same channel, so a filter on only one column would show up here.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO channel_contact (channelId, contactId, admin, muted) VALUES ('c1', 'u1', 0, 0), ('c1', 'u2', 0, 0), ('c2', 'u1', 0, 0)")
        val members = ChannelLoader(db)

        members.setAdmin("c1", "u1", true)
        members.setMuted("c1", "u2", true)

        // Only admin is set for c1/u1, and setMuted on u2 did not touch u1's muted flag.
        assertEquals(1 to 0, flags("c1", "u1"))
        assertEquals(0 to 1, flags("c1", "u2"))
        assertEquals(0 to 0, flags("c2", "u1"))

        members.setAdmin("c1", "u1", false)
        assertEquals(0 to 0, flags("c1", "u1"))
    }
}
