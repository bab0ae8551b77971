/*
 * Checks that the app's GlideRequests and GlideOptions keep returning their own types through
 * string and Uri loads, bitmap mode, option chains and clone. This lets calls on the app builder
 * keep chaining without casts.
 */
package app.imageloading

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlideRequestsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Starts every listener as soon as it is added, so the request manager behaves as started;
     * removal does nothing.
     */
    private val lifecycle = object : Lifecycle {
        override fun addListener(listener: LifecycleListener) = listener.onStart()
        override fun removeListener(listener: LifecycleListener) {}
    }

    /**
     * Reports no descendant request managers.
     */
    private val treeNode = RequestManagerTreeNode { emptySet<RequestManager>() }

    @Test
    fun everyRequestAndOptionChainKeepsTheAppBuilderType() {
        val requests = GlideRequests(Glide.get(context), lifecycle, treeNode, context)
        assertTrue(requests.load("https://host.test/a.png") is GlideRequestBuilder)
        assertTrue(requests.asBitmap() is GlideRequestBuilder)
        // A Uri load followed by centerCrop, placeholder and clone must still yield the app
        // builder.
        val chained = requests.load(android.net.Uri.parse("https://host.test/b.png")).centerCrop().placeholder(0).clone()
        assertTrue(chained is GlideRequestBuilder)
        assertTrue(GlideOptions().applyOptions(com.bumptech.glide.request.RequestOptions()).circleCrop() is GlideOptions)
    }
}
