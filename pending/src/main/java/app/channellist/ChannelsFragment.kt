package app.channellist

import android.os.Bundle
import android.view.GestureDetector
import android.view.View

import analytics.AnalyticsTracker
import callbacks.BuilderCallback
import common.NoOpListener
import delegates.DelegateCallback
import images.ImageLoader
import navigation.ChannelNavigator
import selection.AdapterBridge
import selection.AutoScroller
import selection.BandSelectionHost
import selection.BandSelector
import selection.DragInterceptor
import selection.GestureRouter
import selection.GestureSelector
import selection.InterceptBlocker
import selection.ItemTracker
import selection.MouseSelectionHandler
import selection.RecyclerViewDelegate
import selection.ResetCoordinator
import selection.TouchRouter
import selection.TouchSelectionHandler
import selection.TrackerBuilder
import support.ViewRunnable

class ChannelsFragment : ChannelListBaseFragment() {

    lateinit var navigatorInternal: ChannelNavigator

    lateinit var analyticsInternal: AnalyticsTracker

    lateinit var imageLoaderInternal: ImageLoader

    override val channelsAdapter: ChannelsAdapter by lazy { ChannelsAdapter(this) }

    val pendingLoader: ChannelSelectionObserver by lazy { ChannelSelectionObserver(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Selection wiring runs only for sessions with write or admin access. Without either, the
        // method returns here, the adapter never gets a tracker, and channels stay unselectable.
        val permissions = currentSession().permissions
        if (!permissions.hasWriteAccess()) {
            if (!permissions.hasAdminAccess()) {
                return
            }
        }
        val adapter = channelsAdapter
        val builder = TrackerBuilder(
            binding().channelsFragmentRecyclerView,
            ChannelKeyProvider(binding().channelsFragmentRecyclerView),
            ChannelDetailsLookup(binding().channelsFragmentRecyclerView),
            NoOpListener(),
        )

        // The selection tracker is assembled step by step from the builder's parts.
        val keyProvider = builder.keyProvider
        val selectionPredicate = builder.selectionPredicate
        val tracker = ItemTracker(builder.selectionId, keyProvider, selectionPredicate, builder.storage)
        val recyclerView = builder.recyclerView
        val refresher = ViewRunnable(recyclerView, 6)
        val itemsAdapter = builder.adapter
        AdapterBridge(refresher, tracker, keyProvider, itemsAdapter)
        // The tracker's adapter observer is registered on the builder's adapter, so the tracker is
        // told of changes to the items it keys.
        itemsAdapter.registerObserver(tracker.adapterObserver)
        val autoScroller = AutoScroller(RecyclerViewDelegate(recyclerView, 1))
        val gestureRouter = GestureRouter()
        val detector = GestureDetector(builder.context, gestureRouter)
        val gestureSelector = GestureSelector(
            tracker,
            builder.selectionPredicate,
            RecyclerViewDelegate(recyclerView, 0),
            autoScroller,
            builder.operationMonitor,
        )
        val eventRouter = TouchRouter()
        val detectorRouter = TouchRouter(detector)
        val interceptRouter = TouchRouter()
        val interceptBlocker = InterceptBlocker()
        val blockerRouter = TouchRouter(interceptBlocker)
        // The intercept blocker is reached only through interceptRouter, where it is registered
        // under key 1.
        interceptRouter.register(1, blockerRouter)
        val touchListeners = recyclerView.C0
        touchListeners.add(eventRouter)
        touchListeners.add(detectorRouter)
        touchListeners.add(interceptRouter)
        val resetCoordinator = ResetCoordinator()
        val resetObserver = resetCoordinator.observer
        com.bumptech.glide.d_2.v(resetObserver != null)
        val observers = tracker.observers
        observers.add(resetObserver)
        eventRouter.register(0, resetCoordinator.touchListener)
        // Each part that holds gesture or selection state is added to the coordinator. When a band
        // selector is created below, it is added too.
        resetCoordinator.addResettable(tracker)
        resetCoordinator.addResettable(builder.operationMonitor.resettable)
        resetCoordinator.addResettable(gestureSelector)
        resetCoordinator.addResettable(detectorRouter)
        resetCoordinator.addResettable(eventRouter)
        resetCoordinator.addResettable(interceptRouter)
        resetCoordinator.addResettable(interceptBlocker)
        resetCoordinator.addResettable(blockerRouter)

        // Listeners that were not set fall back to no-op ones.
        builder.dragListener = builder.dragListener ?: NoOpListener()
        builder.activationListener = builder.activationListener ?: NoOpListener()
        builder.contextClickListener = builder.contextClickListener ?: NoOpListener()

        val touchHandler = TouchSelectionHandler(
            tracker,
            builder.keyProvider,
            builder.detailsLookup,
            builder.selectionPredicate,
            DelegateCallback(gestureSelector, 24),
            builder.dragListener,
            builder.activationListener,
            builder.focusDelegate,
            BuilderCallback(builder, 16),
            DelegateCallback(interceptBlocker, 25),
        )
        val toolHandlers = gestureRouter.handlers
        // Every touch tool type maps to the same touchHandler and also routes events to
        // gestureSelector. Mouse tool types get only mouseHandler. A type listed in both lists
        // ends up with mouseHandler, because it is put last.
        for (toolType in builder.touchToolTypes) {
            toolHandlers.put(toolType, touchHandler)
            eventRouter.register(toolType, gestureSelector)
        }
        val mouseHandler = MouseSelectionHandler(
            tracker,
            builder.keyProvider,
            builder.detailsLookup,
            builder.contextClickListener,
            builder.activationListener,
            builder.focusDelegate,
        )
        for (toolType in builder.mouseToolTypes) {
            toolHandlers.put(toolType, mouseHandler)
        }

        // Band selection is only set up when the key provider's scope is 0.
        val bandSelector = if (keyProvider.scope == 0) {
            val bandKeyProvider = builder.keyProvider
            val bandHost = BandSelectionHost(recyclerView, builder.bandOverlay, bandKeyProvider, selectionPredicate)
            val selector = BandSelector(
                bandHost,
                autoScroller,
                bandKeyProvider,
                tracker,
                builder.bandPredicate,
                builder.focusDelegate,
                builder.operationMonitor,
            )
            resetCoordinator.addResettable(selector)
            selector
        } else {
            null
        }
        eventRouter.register(3, DragInterceptor(builder.detailsLookup, builder.dragListener, bandSelector))
        val pendingLoader = pendingLoader
        // pendingLoader is added after the reset observer, so it comes later in tracker.observers.
        com.bumptech.glide.d_2.v(pendingLoader != null)
        observers.add(pendingLoader)
        // The adapter receives the tracker only after all routing and resets are wired.
        adapter.selectionTracker = tracker
    }

    override fun handleBackPressed(): Boolean {
        val pendingLoader1 = pendingLoader
        // Back is consumed only while the observer has pending items. They are cleared and true is
        // returned. Otherwise false leaves back handling to the caller.
        return if (pendingLoader1.pendingCount > 0) {
            pendingLoader1.clear()
            true
        } else {
            false
        }
    }

    companion object {
        @JvmField
        val DEFAULT_MODE: Int = 0
    }
}
