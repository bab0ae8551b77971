/*
 * Opens PhotoDetailActivity from a bare BaseActivity subclass through Navigator.openImages,
 * replaying the started intent to build the screen, then drives its ViewPager2, toolbar title and
 * share menu item. One test writes a PNG into the cache directory. Another serves a PNG from a
 * signed-in NetworkFixture. Both wait until photoList reports the picture as loaded. waitFor loops
 * in real time because loading and sharing run off the main thread, while the main looper has to
 * be idled by hand.
 */
package com.quaranix.messenger.android.feature.photo

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.navigation.Navigator
import com.quaranix.winside.engage.android.R
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/**
 * The feed's pictures on the photo screen: paged from the tapped one, a page counted in the title; an image still loading
 * is not shared, a shown one is saved and offered to other apps.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoDetailActivityTest {
    /**
     * An empty BaseActivity, so Navigator starts from an activity of the app's base type.
     */
    class HostActivity : BaseActivity()

    @Test
    fun theTappedPictureShowsFirstThePagesAreCountedAndALoadingOneIsNotShared() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        /**
         * The first argument is the starting index, so index 1 selects the second of the two URLs.
         */
        Navigator(host).openImages(1, listOf("http://localhost/a.png", "http://localhost/b.png"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, intent.component!!.className)

        val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()
        val toolbar = photos.findViewById<Toolbar>(R.id.photoDetailToolbar)
        val pager = photos.findViewById<ViewPager2>(R.id.photoDetailViewPager)
        assertEquals(1, pager.currentItem)
        /**
         * The title is the position plus one over the count: item 1 of 2 reads 2/2, and after
         * moving to item 0 it reads 1/2.
         */
        assertEquals("2/2", toolbar.title)
        pager.setCurrentItem(0, false)
        /**
         * setCurrentItem skips the smooth scroll, and the idle lets the page-change update reach
         * the title.
         */
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1/2", toolbar.title)

        /**
         * Share is requested at once, before the localhost images have loaded, so the activity
         * answers with the still-loading toast instead of sharing.
         */
        photos.onOptionsItemSelected(RoboMenuItem(R.id.photoDetailsMenuShare))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(photos.getString(R.string.images_still_loading), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aShownPictureIsSharedAsASavedCopy() {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as com.quaranix.messenger.android.CoyoApplication
        app.sharedPrefsStorage.setDomain("intranet.example")
        val picture = File(app.cacheDir, "photo.png")
        // A 4x4 ARGB bitmap compressed to PNG gives a real, decodable file for the loader.
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        Navigator(host).openImages(0, listOf(Uri.fromFile(picture).toString()))
        val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        waitFor { photos.photoList[0].isLoaded }
        photos.onOptionsItemSelected(RoboMenuItem(R.id.photoDetailsMenuShare))
        var chooser: Intent? = null
        // The chooser is read from the application's shadow; nextStartedActivity hands out each
        // intent once, so the loop keeps the first non-null one.
        waitFor { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", send.type)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(shared.toString().endsWith("photo.png.jpg"))
        // The shared copy is a JPEG named after the source with .jpg added: photo.png becomes
        // attachments/photo.png.jpg next to the original, and it must not be empty.
        assertTrue(File(picture.parentFile, "attachments/photo.png.jpg").length() > 0)
    }

    /** A feed picture, opened as the feed's row opens it, shows: the server hands it to the signed-in app only. */
    @Test
    fun aFeedPictureFromTheServerShows() {
        com.bumptech.glide.Glide.tearDown() // Glide outlives a test's app: this test's app starts it again
        val appPrefs = (org.robolectric.RuntimeEnvironment.getApplication() as com.quaranix.messenger.android.CoyoApplication).sharedPrefsStorage
        // The fixture signs in both through its own prefs and through the app's preferences, so
        // the image request goes out as the signed-in app.
        val net = app.network.NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(appPrefs) }
        try {
            net.backend.putFile("f1", java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
            val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
            // The URL points at the fixture's host under web/files with the id f1 that the bytes
            // were stored under.
            Navigator(host).openImages(0, listOf("https://${backend.Backend.HOST}/web/files/f1"))
            val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            waitFor { photos.photoList[0].isLoaded }
            // This waitFor does not assert by itself, so the load is checked again explicitly.
            assertTrue(photos.photoList[0].isLoaded)
        } finally {
            net.stop()
        }
    }

    /** Idles the main looper until [done] holds (Glide and the share work on their own threads), at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // A real-time deadline of 10 s; when it passes, the loop simply stops and the caller's own
        // assertion decides.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
