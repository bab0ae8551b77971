/*
 * Binds a VideoWidgetHolder to a video widget with a thumbnail path and checks its layout per app
 * type. On a content page the widget shows a filename without a size, a 16dp divider and a
 * thumbnail sized 16:9 across the width less 32dp, which opens the video on tap. On the homepage
 * it shows a size without a filename and collapses the divider.
 */
package app.widget.content

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import app.navigation.Navigator
import app.timeline.tracking.Widget
import bindings.VideoWidgetBinding
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import imagecache.ImageLoader
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widgetcontent.VideoWidgetContent
import widgetcore.WidgetAppType

@RunWith(RobolectricTestRunner::class)
class VideoWidgetHolderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Inflates a fresh binding on each call and binds it at once, passing Dispatchers.Main and an
     * image loader that keeps URLs as they are.
     */
    private fun bound(appType: WidgetAppType, settings: WidgetSettings.VideoWidgetSettings) =
        VideoWidgetBinding.inflate(activity.layoutInflater, FrameLayout(activity), false).also {
            VideoWidgetHolder(it, Navigator(activity), ImageLoader(activity, Glide.with(activity)) { url -> url }, Dispatchers.Main, appType)
                .bind(Widget("w1", "p1", "page", null, null, null, 0, settings, null, VideoWidgetContent("/files/thumb.jpg")), 0)
        }

    @Test
    fun theThumbnailFillsTheWidthAt16To9AndOpensTheVideo() {
        val binding = bound(WidgetAppType.APP_TYPE_CONTENT, WidgetSettings.VideoWidgetSettings("https://intranet.example/v.mp4", "v.mp4", null))

        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(binding.filename.visibility, binding.fileSize.visibility))
        val metrics = activity.resources.displayMetrics
        // Expected pixel sizes convert dp with the system density, while the screen width in dp
        // comes from the activity's metrics.
        val density = Resources.getSystem().displayMetrics.density
        // 0.5625 is 9/16. With a screen 320dp wide, the height is (320 - 32) * 0.5625 = 162dp,
        // truncated to whole dp and then multiplied by the density. The divider width is 16dp
        // converted the same way.
        assertEquals(listOf((16 * density).toInt(), ((((metrics.widthPixels / metrics.density) - 32) * 0.5625f).toInt() * density).toInt()),
            listOf(binding.divider.layoutParams.width, binding.videoThumbnail.layoutParams.height))
        binding.videoThumbnail.performClick()
        // The tap starts an activity whose data is the video URL from the settings.
        assertEquals("https://intranet.example/v.mp4", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun onTheHomepageTheDividerCollapses() {
        val binding = bound(WidgetAppType.APP_TYPE_HOMEPAGE, WidgetSettings.VideoWidgetSettings(null, null, "3 MB"))

        // With no filename and a size of "3 MB", the filename is gone, the size is shown and the
        // divider's height is 0.
        assertEquals(listOf(View.GONE, View.VISIBLE, 0), listOf(binding.filename.visibility, binding.fileSize.visibility, binding.divider.layoutParams.height))
    }
}
