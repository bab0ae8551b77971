/*
 * Starts HomeActivity against a NetworkFixture backend that holds a homepage app and a landing
 * page with one media widget, and checks the album widget on the real screen. The first test
 * checks the title, the hidden description, the attachment list and the preview link that opens
 * PhotoDetailActivity. The second reloads the page through the swipe-refresh listener and compares
 * row spacing. The third taps the second Compose preview. Views appear only after loading, so each
 * test polls with net.waitFor while idling the main looper, and Koin is stopped after every test.
 */
package app.widget.content

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.photo.PhotoDetailActivity
import com.quaranix.messenger.android.feature.photo.PhotoDetailExtras
import com.quaranix.messenger.android.io.persistence.data.ImageSource
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A homepage's media album widget shows its album, lists its other files and opens its images from its link. */
@RunWith(RobolectricTestRunner::class)
class MediaAlbumViewHolderTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Signs in into the app's shared preferences while the fixture is built, so the session is in
     * place before any HomeActivity is created.
     */
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() {
        net.stop()
        // Clears the global Koin context so the next test's application can start its own.
        stopKoin()
    }

    @Test
    fun theAlbumListsItsFilesAndItsLinkOpensItsImages() {
        // Registers the homepage app lp4; the landing page below uses the same id.
        net.backend.apps.add(mapOf("id" to "lp4", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        // One image and one PDF: the image is expected behind the preview link, and the PDF is
        // expected in the attachments list.
        net.backend.putLandingPage(mapOf("id" to "lp4", "name" to "Start", "widgets" to listOf(mapOf("id" to "x4", "key" to "media",
            "settings" to mapOf("album" to mapOf("title" to "Summer party", "location" to "Garden"), "files" to listOf(
                mapOf("id" to "f1", "name" to "cake.jpg", "contentType" to "image/jpeg", "senderId" to "s1"),
                mapOf("id" to "f2", "name" to "menu.pdf", "contentType" to "application/pdf", "senderId" to "s1")))))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val link = { home.findViewById<TextView>(R.id.previewImages) }
        // The lambda queries again on each poll because the view exists only once the page is
        // bound. idle() runs the posted main-thread work between polls.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); link() != null }
        assertEquals("Summer party", home.findViewById<TextView>(R.id.mediaAlbumTitle).text.toString())
        // The album has no description, so its view is expected to be gone.
        assertEquals(View.GONE, home.findViewById<View>(R.id.description).visibility)
        // Of the two files, only the PDF is listed, so the count is 1.
        assertEquals(1, home.findViewById<RecyclerView>(R.id.attachments).adapter!!.itemCount)
        // The "(1)" counts the single image file.
        assertEquals("View images (1)", link().text.toString())

        link().performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, opened.component?.className)
        val photo = opened.getParcelableArrayListExtra<ImageSource>(PhotoDetailExtras.PHOTO_LIST_KEY)!!.single().url!!
        // The image URL ends in the sender and file ids, here s1 and f1.
        assertTrue(photo, photo.endsWith("/senders/s1/documents/f1"))
    }

    /** A homepage pulled to refresh shows the album's file rows as far apart as before. */
    @Test
    fun aRefreshKeepsTheAlbumsFileRowsAsFarApart() {
        // Builds the same page with only the title varying, so seeing the new title later shows
        // the refreshed page has been bound.
        val album = { title: String -> mapOf("id" to "lp4", "name" to "Start", "widgets" to listOf(mapOf("id" to "x4", "key" to "media",
            "settings" to mapOf("album" to mapOf("title" to title), "files" to listOf(
                mapOf("id" to "f1", "name" to "a.pdf", "contentType" to "application/pdf", "senderId" to "s1"),
                mapOf("id" to "f2", "name" to "b.pdf", "contentType" to "application/pdf", "senderId" to "s1")))))) }
        net.backend.apps.add(mapOf("id" to "lp4", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        net.backend.putLandingPage(album("Before"))
        // visible() attaches the window, so the RecyclerView lays out its rows and decoration
        // offsets can be read.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().visible().get()
        val rows = { home.findViewById<RecyclerView>(R.id.attachments) }
        // The top decoration of the second row is the spacing between rows. getChildAt(1) is null
        // until two rows exist, which is why the wait checks childCount first.
        val gap = { rows().layoutManager!!.getTopDecorationHeight(rows().getChildAt(1)) }
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows()?.childCount == 2 && gap() > 0 }
        val before = gap()

        net.backend.putLandingPage(album("After"))
        // Reads SwipeRefreshLayout's private mListener and calls onRefresh, which runs the same
        // reload as a pull gesture without a touch.
        org.robolectric.util.ReflectionHelpers.getField<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>(
            home.findViewById(R.id.swipe_layout), "mListener").onRefresh()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); home.findViewById<TextView>(R.id.mediaAlbumTitle).text.toString() == "After" }
        // One more idle lets the layout after the rebind settle before measuring.
        shadowOf(Looper.getMainLooper()).idle()
        // An equal gap means spacing does not grow when the rows are bound again.
        assertEquals(before, gap())
    }

    /** A tap on an album's second preview picture opens the album's pictures at that one. */
    @Test
    fun aTappedPreviewPictureOpensTheAlbumsPicturesAtIt() {
        net.backend.apps.add(mapOf("id" to "lp4", "key" to "homepage", "displayName" to "Start", "active" to true, "homepage" to true))
        net.backend.putLandingPage(mapOf("id" to "lp4", "name" to "Start", "widgets" to listOf(mapOf("id" to "x4", "key" to "media",
            "settings" to mapOf("album" to mapOf("title" to "Summer party"), "files" to listOf(
                mapOf("id" to "f1", "name" to "cake.jpg", "contentType" to "image/jpeg", "senderId" to "s1", "preview" to true),
                mapOf("id" to "f3", "name" to "band.jpg", "contentType" to "image/jpeg", "senderId" to "s1", "preview" to true)))))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits for the Compose host view to be shown before querying its nodes.
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); home.findViewById<View>(R.id.previewCompose)?.visibility == View.VISIBLE }
        // Waits up to 10_000 ms until two clickable nodes exist, one for each preview file.
        compose.waitUntil(10_000) { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size == 2 }

        // Index 1 is the second preview, band.jpg with id f3.
        compose.onAllNodes(hasClickAction())[1].performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, opened.component?.className)
        // The start position 1 matches the tapped index; -1 is only the default when the extra is
        // missing.
        assertEquals(1, opened.getIntExtra("photoInitialPosition", -1))
        // Both previews are passed in page order, and the last URL segment is each file's id.
        assertEquals(listOf("f1", "f3"), opened.getParcelableArrayListExtra<ImageSource>(PhotoDetailExtras.PHOTO_LIST_KEY)!!.map { it.url!!.substringAfterLast("/") })
    }
}
