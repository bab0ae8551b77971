package app.messaging

import app.network.NetworkFixture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.WebSocketServiceStarter

@RunWith(RobolectricTestRunner::class)
class PreviewManagerTest {

    private val fixture = NetworkFixture()

    @After
    fun stop() = fixture.stop()

    private fun manager() = PreviewManager(fixture.context, fixture.api, fixture.prefs, Dispatchers.IO, fixture.errorHandler, WebSocketServiceStarter())

    @Test
    fun fetchedFormatsAreStoredSoALaterManagerReadsThemWithoutTheServer() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.backend.previewFormats = mapOf("application/pdf" to listOf("png", "jpg"))
        manager().refresh()
        fixture.backend.maintenance = true

        assertEquals(listOf("png", "jpg"), manager().loadSupportedPreviews()["application/pdf"])
    }

    @Test
    fun failedRefreshKeepsTheStoredFormats() = runBlocking {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.backend.previewFormats = mapOf("image/heic" to listOf("jpg"))
        val manager = manager()
        manager.refresh()
        fixture.backend.previewFormats = emptyMap()
        fixture.backend.maintenance = true

        manager.refresh()

        assertEquals(mapOf("image/heic" to listOf("jpg")), manager.formats)
        assertEquals(mapOf("image/heic" to listOf("jpg")), manager().loadFormats())
    }
}
