/*
 * Tests BaseUrlResolver, which rebuilds relative links and links on the stored domain as https
 * URLs with the stored API context as the first path segment. It also tests LinkUtils' link
 * classification and id extraction. The domain is set once when the resolver is built. The context
 * is written raw into the same preferences partway through the test to switch the segment.
 */
package app.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinksTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("links", Context.MODE_PRIVATE)
    private val resolver = BaseUrlResolver(context, SharedPrefsStorage(prefs, context.resources, Moshi.Builder().build()).apply {
        setDomain("acme.example")
    })

    @Test
    fun ownLinksAreRebuiltOnTheStoredDomainInItsApiContextAndOthersLeftAlone() {
        // With no api_context stored, the segment becomes web. A relative path and an http link on
        // the stored domain both come out the same, a link on another host is returned unchanged,
        // and the bare domain gains a trailing slash.
        assertEquals("https://acme.example/web/files/1", resolver.resolveUrl("api/files/1"))
        assertEquals("https://acme.example/web/files/1", resolver.resolveUrl("http://acme.example/api/files/1"))
        assertEquals("https://other.example/api/x", resolver.resolveUrl("https://other.example/api/x"))
        assertEquals("https://acme.example/", resolver.resolveUrl("https://acme.example"))

        // Once "api" is stored it replaces the path's existing first segment, here web.
        prefs.edit().putString("api_context", "api").commit()
        assertEquals("https://acme.example/api/files/1", resolver.resolveUrl("/web/files/1"))
    }

    @Test
    fun linksAreClassifiedOnlyOnTheTenantDomainWhereTheCheckAsksForIt() {
        // Event links count only on the tenant domain passed in, and text that is not a URL gives
        // false.
        assertTrue(LinkUtils.isEventsUrl("https://acme.example/events/summer-party", "acme.example"))
        assertFalse(LinkUtils.isEventsUrl("https://other.example/events/summer-party", "acme.example"))
        assertFalse(LinkUtils.isEventsUrl("not a link", "acme.example"))
        // Profile links match on any host, with no domain passed in.
        assertTrue(LinkUtils.isProfileUrl("https://other.example/profile/ann/info"))
        // The wiki page id is the last path segment with the query dropped.
        assertEquals("p1", LinkUtils.getWikiPageId("https://acme.example/pages/hr/apps/wiki/w1/list/view/p1?a=1"))
        assertEquals("4f2a", LinkUtils.getPostId("https://acme.example/comms/posts/4f2a"))
    }
}
