/*
 * Streams a 40000-byte cache file through FileRequestBody into an in-memory okio Buffer. The first
 * test checks the written bytes, the reported length and the final progress. The second checks
 * that a body whose started flag is already set refuses to write anything.
 */
package app.messaging

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.quaranix.messenger.android.io.network.UploadCancelledException
import okhttp3.MediaType.Companion.toMediaType
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileRequestBodyTest {
    /**
     * Byte i holds i.toByte(), so the values repeat every 256 and any dropped or shifted chunk
     * changes the array.
     */
    private val bytes = ByteArray(40000) { it.toByte() }
    private val file = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "upload.bin").apply { writeBytes(bytes) }
    private val body = FileRequestBody("application/octet-stream".toMediaType(), file)

    @Test
    fun writesTheWholeFileAndReportsFullProgress() {
        val sink = Buffer()
        body.writeTo(sink)
        // Progress is read only after the main looper idles, so updates posted there are applied;
        // it must end at 100.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(40000L, body.contentLength())
        assertArrayEquals(bytes, sink.readByteArray())
        assertEquals(100f, body.progress.value)
    }

    @Test
    fun aSetFlagStopsTheUploadBeforeAnyByteIsWritten() {
        // Setting started by hand makes the very first writeTo throw UploadCancelledException
        // while the sink stays empty.
        body.started.set(true)
        val sink = Buffer()
        assertThrows(UploadCancelledException::class.java) { body.writeTo(sink) }
        assertEquals(0L, sink.size)
    }
}
