/*
 * Runs the home channel list screen on a ChannelListViewModel and renders each paged list as a
 * loading, empty or filled layout through a state delegate. onCreate registers the LiveData
 * observers for the adapter switch, paged list, refresh flag, welcome text and errors.
 * onViewCreated wires the RecyclerView and swipe refresh. onStart and onStop add and remove the
 * sync observer that drives the host toolbar's spinner. onResume reloads channels and reconfigures
 * the host toolbar, and subclasses supply the adapter.
 */
package app.channellist

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import base.ContactListItemInteractor
import app.base.BaseBindingFragment as ContactSelectionFragment

import app.binding.delegates.viewBinding

import callbacks.StatelessCallback

import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R

import databinding.FragmentHomeChannelsBinding

import base.FeatureManager

import com.quaranix.messenger.android.feature.home.HomeActivity as HomeHost
import home.WelcomeTextBinder

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import listeners.ActionExpandListener

import app.contacts.ContactsStateRenderer
import app.contacts.PagedListState as UIPagedListState

import app.callbacks.CallbackDispatcher as RefreshListener

import repository.toPagedListState

import io.reactivex.rxjava3.kotlin.plusAssign

import app.instrument.InstrumentUtils.canScrollUp

import app.messaging.SessionProvider

import app.setup.FooterItemDecoration
import app.channel.ErrorForwarder
import androidx.core.view.doOnLayout as doAfterLayout
import views.gone

/**
 * Base fragment of a channel list. It switches between the loading, empty and filled states,
 * shows the synchronization state in the toolbar and handles the options menu.
 */
public abstract class ChannelListFragment :
    ContactSelectionFragment(R.layout.fragment_home_channels) {

    /**
     * Must be injected before onStart, which reads isSyncing; the reset menu action also calls
     * sync() on it.
     */
    lateinit var modelSyncer: SessionProvider

    /**
     * Read only through featureManager.
     */
    lateinit var navigationHelper: FeatureManager

    lateinit var contactItemController: ContactListItemInteractor

    /**
     * A getter because requireContext throws until the fragment is attached; each view gets a new
     * manager, since one stays attached to the list it was set on.
     */
    private val layoutManager get() = run {
        SmootherScrollingLinearLayoutManager(requireContext())
    }

    /**
     * Built once per fragment instance on first use in onViewCreated, then added to each new
     * RecyclerView.
     */
    private val itemDecoration by lazy {
        FooterItemDecoration(requireContext(), 72, 0, false)
    }

    /**
     * Scoped to this fragment by viewModels().
     */
    val viewModel: ChannelListViewModel by viewModels()

    val binding: FragmentHomeChannelsBinding by viewBinding(FragmentHomeChannelsBinding::bind)

    /**
     * Each assignment goes through ContactsStateRenderer, which receives the show functions in
     * loading, empty, filled order.
     */
    private var pagedListUIState: UIPagedListState by ContactsStateRenderer(
        ::showLoadingState,
        ::showEmptyState,
        ::showFilledState
    )

    /**
     * When set, an empty list keeps showing the loading state instead of the empty state.
     */
    private var hasChannels: Boolean = false

    /**
     * Set in onAttach only when the context is a HomeActivity; while null, the toolbar loading
     * calls are skipped.
     */
    private var homeHost: HomeHost? = null

    /**
     * Holds the last isSyncing value sent to the toolbar, so equal values are not re-sent and
     * onStop knows whether a reset is owed.
     */
    private var searchActive = false

    var dialogHelper: androidx.appcompat.view.ActionMode? = null

    /**
     * Kept as one instance so that removeObserver in onStop detaches the same observer onStart
     * added.
     */
    private val syncObserver = Observer<Boolean> {
        if (it != searchActive) {
            searchActive = it
            homeHost?.setToolbarLoading(it)
        }
    }

    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    abstract val channelAdapter: ChannelsAdapter

    private fun showLoadingState() {
        val channelsBinding = binding
        channelsBinding.layoutEmptyState.visibility = View.GONE
        channelsBinding.shimmer.visibility = View.VISIBLE
        channelsBinding.channelsFragmentRecyclerView.visibility = View.GONE
    }

    private fun showEmptyState() {
        val channelsBinding = binding
        // With hasChannels set, the empty case reuses the loading layout, so the shimmer stays
        // visible instead of the empty message.
        if (hasChannels) {
            showLoadingState()
        } else {
            channelsBinding.layoutEmptyState.visibility = View.VISIBLE
            channelsBinding.channelsFragmentRecyclerView.visibility = View.GONE
            channelsBinding.shimmer.visibility = View.GONE
        }
    }

    private fun showFilledState() {
        val channelsBinding = binding
        channelsBinding.layoutEmptyState.visibility = View.GONE
        channelsBinding.shimmer.visibility = View.GONE
        channelsBinding.channelsFragmentRecyclerView.visibility = View.VISIBLE
        // Only the filled state stops the swipe refresh spinner here.
        channelsBinding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * A null list does nothing; otherwise each id starts its own fetch with the current user id,
     * so ["a","b"] gives two fetchDirectChannel calls, each with a ChannelOpenedHandler for its
     * id.
     */
    fun updateChannels(pendingOnes: ArrayList<String>?) {
        val model = viewModel
        if (pendingOnes != null) {
            for (channelId in pendingOnes) {
                val userId = model.userSession.currentUserId()
                model.channelsRepository.fetchDirectChannel(channelId, userId)
                    .subscribe(ChannelOpenedHandler(channelId, 0))
            }
        }
    }

    /**
     * Restores the channel list scroll position to its top.
     */
    final override fun scrollToTop() {
        // Skips the scroll when the adapter has no items.
        if (channelAdapter.itemCount > 0) {
            binding.channelsFragmentRecyclerView.scrollToPosition(
                0
            )
        }
    }

    /**
     * Runs on every return to the fragment, so the channels are reloaded each time.
     */
    final override fun onResume() {
        super.onResume()
        viewModel.loadChannels()
        setUpHomeToolbar()  // the picked tab only: hidden home tabs are started too (on every return), behind the shown one
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that are not HomeActivity leave homeHost null.
        if (context is HomeHost) {
            this.homeHost = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // After a restore, the first received list does not move the scroll position.
        var showPendingList = savedInstanceState != null
        // Observers here use the fragment as owner, so they last until onDestroy; only a true
        // value attaches the paged-list observer.
        viewModel.channelAdapter.observe(this) { setupAdapter ->
            if (setupAdapter) {
                viewModel.pagedListMediator.observe(this) { pagedList ->
                    pagedListUIState = viewModel.pagedListMediator.toPagedListState()

                    // A null or empty list is not submitted, so the adapter keeps its previous
                    // items.
                    if (pagedList != null && !pagedList.isEmpty()) {
                        channelAdapter.submitList(pagedList)

                        // Only follow new items to the top if the list is already scrolled to the top.
                        val isAtTop = binding.channelsFragmentRecyclerView.canScrollUp().not()
                        if (!showPendingList && isAtTop) {
                            // doOnLayout runs the callback once the RecyclerView has laid out the
                            // submitted items.
                            binding.channelsFragmentRecyclerView.doAfterLayout(StatelessCallback(6))
                        }
                    }

                    showPendingList = false
                }
            }
        }

        // The prefetcher's id 1 callback sets this flag to false, which stops the spinner.
        viewModel.stateLiveData.observe(this) { isLoading ->
            binding.swipeRefreshLayout.isRefreshing = isLoading
        }

        val model = viewModel
        // A welcome text is built only for a non-null user with a non-null fullName; LiveData
        // delivers only once the fragment is started, after onViewCreated, so viewLifecycleOwner
        // exists when it is used here.
        model.userRepository.observeUser(model.userSession.currentUserId())
            .observe(this) {
                if (it != null) {
                    val channelsBinding = binding
                    val contactName = it.fullName
                    if (contactName != null) {
                        viewModel.formatWithContactName(R.string.shared_welcome_format, contactName)
                            .observe(viewLifecycleOwner, WelcomeTextBinder(channelsBinding, 3))
                    }
                }
            }

        viewModel.viewModelErrorHandler.errorEvents
            .observe(this) {
                errorPresenter.show(it)
            }

        // Start with an empty search term.
        viewModel.setSearchInput("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The getter yields a new layout manager for each created view.
        binding.channelsFragmentRecyclerView.layoutManager = layoutManager
        binding.channelsFragmentRecyclerView.addItemDecoration(itemDecoration)
        binding.channelsFragmentRecyclerView.adapter = channelAdapter

        // Character.toChars converts the code point into its UTF-16 chars, a surrogate pair for
        // values above 0xFFFF, which String joins.
        binding.textViewEmptyStateIcon.text = String(Character.toChars(0x1f44b))

        // Configure the refreshing colors
        binding.swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                binding.swipeRefreshLayout.context,
                R.color.action_color
            )
        )

        binding.swipeRefreshLayout.setOnRefreshListener(RefreshListener(this, 20))

        // Bind the view model to the layout
        val dataBinding = binding
        // With the view lifecycle owner, the layout's LiveData bindings stop when the view is
        // destroyed rather than the fragment.
        dataBinding.viewModel = viewModel
        dataBinding.lifecycleOwner = viewLifecycleOwner
    }

    final override fun onStart() {
        super.onStart()

        // Called on every onStart.
        channelAdapter.startObserving()
        modelSyncer.isSyncing.observe(this, syncObserver)
    }

    private fun setUpHomeToolbar() {
        // Returns silently when the activity is not a HomeActivity.
        val activity = activity as? HomeActivity ?: return
        activity.toolbarBinding.textViewStartChatChannelList.text = viewModel.contactScreenTitle
        activity.toolbarBinding.textViewStartChatChannelList.contentDescription = viewModel.contactScreenTitle
        // The start-chat line opens the colleague picker that makes a new chat.
        activity.toolbarBinding.textViewStartChatChannelList.setOnClickListener {
            startActivity(android.content.Intent(activity, com.quaranix.messenger.android.feature.createchannel.single.CreateChannelActivity::class.java))
        }
        activity.toolbarBinding.toolbarTitle.contentDescription = viewModel.contactScreenTitle
        activity.toolbarBinding.connectionBar.connectionBarLayout
            .visibility = View.VISIBLE

        // Expands the app bar with animation and ties lift-on-scroll to the channel list's
        // RecyclerView.
        with(activity.binding.appBarLayout) {
            setExpanded(true, true)
            liftOnScrollTargetViewId = R.id.channels_fragment_recycler_view
        }

        activity.binding.floatActionButton.gone()
    }

    final override fun onStop() {
        super.onStop()

        // Once the observer is removed it can no longer send false, so a toolbar spinner left on
        // by the last sync value is cleared here.
        if (searchActive) {
            searchActive = false
            homeHost?.setToolbarLoading(false)
        }
        modelSyncer.isSyncing.removeObserver(syncObserver)
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Clears only this fragment's disposables; the reset subscription lives in the view
        // model's set.
        disposables.clear()
    }

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_channel_list, menu)
        val searchItem = menu.findItem(R.id.menuChannelListSearch)
        if (searchItem != null) {
            val searchView = searchItem.actionView as SearchView?
            if (searchView != null) {
                // The large max width lets the SearchView expand across the toolbar.
                searchView.maxWidth = 10000
                searchView.setOnQueryTextListener(ChannelSearchListener(this, 0))
            }
            searchItem.setOnActionExpandListener(ActionExpandListener(this, 1))
        }
        val resetDatabaseItem = menu.findItem(R.id.menuChannelListResetDatabase)
        if (resetDatabaseItem != null) {
            // Hidden again each time the menu is inflated.
            resetDatabaseItem.isVisible = false
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menuChannelListResetDatabase) {
            // The reset runs on the view model's ioScheduler while this block waits a fixed 1000
            // ms and then syncs, without waiting for the reset to complete.
            launch {
                val model = viewModel
                val disposable = io.reactivex.rxjava3.core.Completable.fromCallable(ResetDatabaseCallable(model, 0))
                    .subscribeOn(model.ioScheduler)
                    .subscribe(StatelessCallback(7), ErrorForwarder(model.viewModelErrorHandler, 1))
                // Held by the view model, so the reset subscription is not tied to this fragment's
                // lifetime.
                model.disposables += disposable
                delay(1000L)
                modelSyncer.sync()
            }
            // True marks the item as handled; any other item returns false so other handlers can
            // take it.
            true
        } else {
            false
        }
    }

    fun binding(): FragmentHomeChannelsBinding = binding

    /** The feature switches the selection's actions follow. */
    val featureManager: FeatureManager get() = navigationHelper

    /** The signed-in session, for what the user may do with the channels. */
    fun currentSession(): ChannelSession = ChannelSession(ChannelPermissions(viewModel.userSession.globalPermissions))

    /** Mutes the channels [channelIds] that are not muted yet and unmutes the muted ones. */
    fun muteUnmuteActiveChannels(channelIds: List<String>?) {
        val model = viewModel
        // Ids not in the adapter's current list are skipped; a muted value of null counts as
        // unmuted, so muted true becomes setMuted(id, false) and null or false becomes
        // setMuted(id, true).
        channelIds?.forEach { channelId ->
            val item = channelAdapter.currentList?.firstOrNull { it?.id == channelId } ?: return@forEach
            val muted = item.listItem.channel.muted == true
            model.channelsRepository.setMuted(channelId, !muted)
                .subscribe({ ChannelCallbacks(channelId, 0)(it) }, { ErrorHandlerReference(model.viewModelErrorHandler, 0)(it) })
        }
    }
}
