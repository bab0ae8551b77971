/*
 * Shows the channel list and lets users with write or admin access select several rows. The
 * adapter and a selection helper are built lazily by ChannelListProvider. Once the view exists, a
 * selection tracker keyed by strings is built over the channel RecyclerView. The helper observes
 * that tracker, and the tracker is handed to the adapter. Back presses close the selection mode
 * while the helper's lastCount is positive.
 */
package app.channellist

import android.os.Bundle
import android.view.GestureDetector
import android.view.View

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import app.core.AnalyticsTracker
import imagecache.ImageLoader
import app.navigation.Navigator as ChannelNavigator

class ChannelsFragment : ChannelListFragment() {

    lateinit var navigatorInternal: ChannelNavigator

    lateinit var analyticsInternal: AnalyticsTracker

    lateinit var imageLoaderInternal: ImageLoader

    /**
     * Built on first access. The cast throws ClassCastException if the provider returns another
     * type.
     */
    override val channelAdapter: ChannelsAdapter by lazy { ChannelListProvider(this, 0)() as ChannelsAdapter }

    val pendingLoader: ChannelSelectionHelper by lazy { ChannelListProvider(this, 1)() as ChannelSelectionHelper }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A user with neither write nor admin access returns here, so no tracker is built and rows
        // cannot be selected.
        val permissions = currentSession().permissions
        if (!permissions.hasWriteAccess()) {
            if (!permissions.hasAdminAccess()) {
                return
            }
        }
        val adapter = channelAdapter
        // The selection tracker of the channel rows, from the library's builder; pendingLoader
        // follows its changes.
        val tracker = SelectionTracker.Builder(
            "channels",
            binding().channelsFragmentRecyclerView,
            ChannelKeyProvider(binding().channelsFragmentRecyclerView),
            ChannelTouchListener(binding().channelsFragmentRecyclerView),
            StorageStrategy.createStringStorage(),
        ).build()
        // The helper is registered before the adapter gets the tracker, so it sees every selection
        // change the adapter causes.
        tracker.addObserver(pendingLoader)
        adapter.selectionTracker = tracker
    }

    override fun handleBackPressed(): Boolean {
        val pendingLoader1 = pendingLoader
        // Returns true to consume the back press after closing the action mode. With a lastCount
        // of zero it returns false, so the back press goes on as usual.
        return if (pendingLoader1.lastCount > 0) {
            pendingLoader1.finishActionMode()
            true
        } else {
            false
        }
    }

    companion object {
        @JvmField
        val DEFAULT_MODE: Int = 0
    }

    /** The parts the list's adapter is built from (ChannelListProvider 0). */
    val imageLoader: ImageLoader get() = imageLoaderInternal

    val dateDayRendererWithTime = rendering.DayRenderer()

    val channelPreviewMessageRenderer = messages.MessageRenderer { getString(com.quaranix.winside.engage.android.R.string.messaging_incoming_deleted_message) }

    /**
     * Lazy because requireContext throws until the fragment is attached. The renderer is built on
     * first use and then reused.
     */
    val markwon by lazy { markdown.MarkdownRenderer(io.noties.markwon.Markwon.create(requireContext())) }
}
