/*
 * Tests UrlBuilder, which puts the stored domain in front of relative paths and adds type and
 * format query parameters. The format comes from PreviewManager's table, refreshed from the
 * fixture's backend. The fixture is stopped after each test.
 */
package app.core

import app.messaging.PreviewManager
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
class UrlBuilderTest {

    private val fixture = NetworkFixture()
    private val previews = PreviewManager(fixture.context, fixture.api, fixture.prefs, Dispatchers.IO, fixture.errorHandler, WebSocketServiceStarter())
    private val builder = UrlBuilder(fixture.prefs, previews)

    @After
    fun stop() = fixture.stop()

    @Test
    fun relativeUrlGetsTheDomainAndTheFirstPreviewFormatTheAppShows() {
        fixture.useApiContext()
        fixture.signInWithCode()
        // The backend lists pdf before png. A png result shows that the first listed format is
        // passed over in favour of one the app shows.
        fixture.backend.previewFormats = mapOf("application/pdf" to listOf("pdf", "png"))
        // The formats must be refreshed before the URL is built, otherwise no format is known.
        runBlocking { previews.refresh() }

        // Without an explicit type, the relative path gets type L.
        assertEquals("https://localhost/web/files/f1?type=L&format=png", builder.buildUrl("/web/files/f1", "application/pdf"))
    }

    @Test
    fun absoluteUrlKeepsItsHostAndGetsNoFormatWithoutAContentType() {
        // An absolute URL keeps its own host. Without a content type, no format parameter is
        // added.
        assertEquals("https://files.invalid/a.png?type=S", builder.buildUrl("https://files.invalid/a.png", type = "S"))
    }
}
