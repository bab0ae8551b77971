package com.quaranix.messenger.android.feature

import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's file provider, as other apps ask it for the type of a file the app hands them. */
@RunWith(RobolectricTestRunner::class)
class ImageTypeFileProviderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** FileProvider keeps each authority's roots for the process, and each test's app has directories of its own. */
    @Before @After
    fun forgetKeptRoots() = FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }

    private fun typeOf(name: String, bytes: ByteArray): String? {
        val file = File(context.cacheDir, "attachments/$name").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        return context.contentResolver.getType(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
    }

    /** A picture stored without an extension is typed by its content; a file of another kind keeps the generic type. */
    @Test
    fun aPictureWithoutAnExtensionIsTypedByItsContent() {
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 0x49, 0x48, 0x44, 0x52, 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0)
        assertEquals("image/png", typeOf("photo-a1", png))
        assertEquals("application/octet-stream", typeOf("notes-a2", "plain words".toByteArray()))
    }
}
