/*
 * Shows the homepage feed in a vertical RecyclerView and binds the view model's LiveData to it:
 * the loading state drives the swipe spinner, feed items and hero teasers go to the adapter, and
 * item refresh events redraw single rows. Each new view starts loadLandingPage, and a pull to
 * refresh calls loadHomepageData. The fragment hands itself to the adapter and implements the
 * link, widget and poll callbacks, each of which launches the matching view model call. On start
 * and on resume it checks for pending push messages when the feature manager allows it. Files
 * picked for widget web views come back through onActivityResult to the chooser's waiting
 * callback.
 */
package app.homepage

import adapter.HomepageAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingFragment
import com.quaranix.messenger.android.databinding.FragmentHomepageBinding
import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel
import com.quaranix.winside.engage.android.R
import decoration.HomepageDividerDecoration
import decoration.HomepageSpacingDecoration
import app.binding.delegates.viewBinding
import app.di2.ViewModelFactory
import imagecache.ImageLoader
import java.lang.ref.WeakReference
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import links.LinkHandler
import navigation.launchUrl
import app.core.AnalyticsTracker as PageTracker
import melmetor.WebChromeFileChooser
import poll.PollVoteUpdateListener
import poll.WidgetCallback

class HomepageFragment :
    webnav.BaseFragment(R.layout.fragment_homepage, 2),
    LinkHandler,
    PollVoteUpdateListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var pageTracker: PageTracker

    private val viewModel by viewModels<HomepageViewModel>()

    /**
     * Lazy because imageLoader is a lateinit injected field, and it is not yet set while the
     * fragment is being constructed.
     */
    private val feedAdapter by lazy {
        HomepageAdapter(imageLoader, this, this)
    }

    private val spacingDecoration by lazy { HomepageSpacingDecoration() }

    private val dividerDecoration by lazy { HomepageDividerDecoration() }

    /**
     * A getter, so each read builds a new manager, since a RecyclerView needs its own; it is read
     * once per view.
     */
    private val linearLayoutManager get() = run {
        LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    private val binding by viewBinding(FragmentHomepageBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.addItemDecoration(dividerDecoration)
            recyclerView.addItemDecoration(spacingDecoration)
            recyclerView.adapter = feedAdapter
            swipeLayout.setOnRefreshListener { viewModel.loadHomepageData() }

            viewModel.feedLoading.observe(viewLifecycleOwner) {
                swipeLayout.isRefreshing = it
            }
            viewModel.feedItems.observe(viewLifecycleOwner) {
                feedAdapter.updateItems(it, viewModel.homepageId)
                // If new items arrive while feedLoading is still true, the spinner stays showing.
                if (viewModel.feedLoading.value == true) swipeLayout.isRefreshing =
                    true
            }
            // The teasers the model already held when this view was made (a turned screen): they have not changed.
            val keptTeasers = viewModel.heroTeasers.value
            // Lists equal to the last one are dropped, and a newly loaded list scrolls the feed to
            // the top, but the list already held is matched by identity and keeps the scroll
            // position.
            viewModel.heroTeasers.distinctUntilChanged().observe(viewLifecycleOwner) {
                feedAdapter.updateHeroTeasers(it)
                if (it !== keptTeasers) recyclerView.scrollToPosition(0)
            }
            viewModel.onItemRefresh.observe(viewLifecycleOwner) {
                // LiveData hands its last event to each new observer, so an event that was already
                // consumed is skipped rather than applied twice.
                if (it.isConsumed) return@observe
                if (it.peek() != null) {
                    // Taking the content marks the event handled; the pair's second is passed to
                    // refreshItem first and its first is passed second.
                    with(it.getContentIfNotHandled()) {
                        feedAdapter.refreshItem(this?.second, this?.first)
                    }
                } else {
                    feedAdapter.refreshItem(0, -1)
                }
            }
            viewModel.loadLandingPage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This stays null unless the pick succeeded for request code 1, and in that case the
        // callback receives null.
        var results: Array<Uri>? = null
        val callback = fileChooser.filePathCallback
        val path = fileChooser.pendingPath

        if (resultCode == Activity.RESULT_OK) {
            // Example: RESULT_OK for code 1 with no data but with a pending path gives a
            // one-element array parsed from that path.
            if (requestCode == 1) {
                // Fall back to the pending path when the result carries no data.
                if ((data == null || data.dataString == null) && path != null) {
                    results = arrayOf(Uri.parse(path))
                } else data?.dataString?.let { results = arrayOf(Uri.parse(it)) }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        // The callback is answered in every case and then cleared, so a later pick starts with a
        // fresh callback.
        callback?.onReceiveValue(results)
        fileChooser.filePathCallback = null
    }

    override fun onStart() {
        super.onStart()

        viewModel.isAppInForeGround(false)

        with(viewModel) {
            if (featureRepository.featureManager.isFeatureEnabled()) {
                launch {
                    // onStart passes 0L and onResume passes the current time; because onResume
                    // follows onStart, a normal start launches both checks.
                    checkForPendingPushMessages(0L)
                }
            }
        }
    }

    override fun openUrl(url: String) {
        requireActivity().launchUrl(url)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row so that each item redraws for the new configuration.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onWidgetActionTriggered(
        componentType: Int,
        widgetId: String,
        optionId: String,
        uiCallBack: WidgetCallback,
        toggleState: Boolean
    ) {
        // Runs the toggle in a coroutine, with the widget's component type as the last argument.
        launch {
            with(viewModel) {
                toggleEnabledState(widgetId, optionId, toggleState, uiCallBack, componentType)
            }
        }
    }

    override fun onWidgetOptionSelected(
        widgetId: String,
        optionId: String,
        value: String?,
        componentType: Int,
        uiCallBack: WidgetCallback
    ) {
        // Asks the view model to load the response for the chosen option and value, passing
        // uiCallBack along.
        launch {
            with(viewModel) { loadApiResponse(widgetId, optionId, value, componentType, uiCallBack) }
        }
    }

    override fun createUiCallback(): WebChromeFileChooser {
        // The chooser holds the fragment only weakly, so it does not stop a finished fragment from
        // being collected.
        return WebChromeFileChooser(WeakReference(this))
    }

    override fun onResume() {
        super.onResume()

        with(viewModel) {
            val timeInMillis = Calendar.getInstance().timeInMillis

            if (featureRepository.featureManager.isFeatureEnabled()) {
                launch {
                    checkForPendingPushMessages(timeInMillis)
                }
            }

        }
    }

    /** The file chooser the widgets' web views use (made with the fragment, as it registers for results); results come back through [onActivityResult]. */
    val fileChooser: WebChromeFileChooser = createUiCallback()

    /** A vote turns the poll's answer on, taking it back turns it off. */
    override fun vote(position: Int, pollId: String, answerId: String, callback: WidgetCallback, replacesVote: Boolean) {
        launch { viewModel.toggleEnabledState(pollId, answerId, true, callback, position) }
    }

    override fun unvote(pollId: String, answerId: String, voteId: String?, position: Int, callback: WidgetCallback) {
        // This is the same call as vote, but with the state set to false.
        launch { viewModel.toggleEnabledState(pollId, answerId, false, callback, position) }
    }
}
