package com.quaranix.messenger.android.feature.photo

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.navigation.Navigator
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** The feed's pictures on the photo screen: paged from the tapped one, a page counted in the title; an image still loading is not shared. */
@RunWith(RobolectricTestRunner::class)
class PhotoDetailActivityTest {
    class HostActivity : BaseActivity()

    @Test
    fun theTappedPictureShowsFirstThePagesAreCountedAndALoadingOneIsNotShared() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        Navigator(host).openImages(1, listOf("http://localhost/a.png", "http://localhost/b.png"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, intent.component!!.className)

        val photos = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()
        val toolbar = photos.findViewById<Toolbar>(R.id.photoDetailToolbar)
        val pager = photos.findViewById<ViewPager2>(R.id.photoDetailViewPager)
        assertEquals(1, pager.currentItem)
        pager.setCurrentItem(0, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1/2", toolbar.title)

        photos.onOptionsItemSelected(RoboMenuItem(R.id.photoDetailsMenuShare))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(photos.getString(R.string.images_still_loading), ShadowToast.getTextOfLatestToast())
    }
}
