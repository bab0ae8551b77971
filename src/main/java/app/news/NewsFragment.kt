/*
 * Shows the news list in a RecyclerView with pull-to-refresh, fed by NewsViewModel. Observers are
 * registered in onCreate with the fragment as owner, so they outlive any single view. News updates
 * go to the adapter, and the status drives the refresh spinner. onViewCreated wires up the list
 * and the swipe container. A load starts on first creation and on each swipe.
 */
package app.news

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.quaranix.messenger.android.databinding.FragmentHomeNewsBinding
import com.quaranix.messenger.android.feature.home.news.NewsViewModel
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import app.base.BaseBindingFragment
import app.binding.delegates.fragmentViewBinding
import app.decoration.DelegateItemDecorator
import imagecache.ImageLoader
import app.prefs.shared.SharedPrefsStorage
import ig.InvalidationTracker
import app.community.ui.showFragmentToast

class NewsFragment : BaseBindingFragment(R.layout.fragment_home_news), NewsFragmentHost {

    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var imageLoader: ImageLoader
    lateinit var invalidationTracker: InvalidationTracker

    private val viewModel: NewsViewModel by viewModels()

    private val binding by fragmentViewBinding(FragmentHomeNewsBinding::bind)

    /**
     * A getter, so requireContext is only called on use, after the fragment is attached, and each
     * view gets a new manager.
     */
    private val layoutManager get() = SmootherScrollingLinearLayoutManager(requireContext())

    /**
     * The factory is invoked once and its result cast to NewsListAdapter; the same adapter
     * instance is reused by every view the fragment creates.
     */
    private val newsAdapter by lazy { NewsListFactory(this, 1)() as NewsListAdapter }

    private val itemDecoration by lazy { DelegateItemDecorator() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A reload starts only when there is no saved state, so a re-created fragment does not
        // start a second load on its own.
        if (savedInstanceState == null) viewModel.reload()
        viewModel.refresh.observe(this, Observer {
        })
        viewModel.forceStatus.observe(this) {
            // The toast appears on every emission, whatever the emitted value.
            showFragmentToast(getString(R.string.shared_something_went_wrong))
        }
        viewModel.status.observe(this) {
            // The spinner shows only while status is exactly true; null or false hides it.
            binding.swipeContainer.isRefreshing = it == true
        }

        viewModel.lastSyncedAt.observe(this) {
        }
        // Each emitted list replaces the adapter's contents through submitList.
        viewModel.newsUpdates.observe(this) { newsAdapter.submitList(it)
        }
        invalidationTracker.appInvalidated.observe(this) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.run {
            binding.newsList.run {
                layoutManager = this@NewsFragment.layoutManager
                addItemDecoration(itemDecoration)
                adapter = newsAdapter
            }

            binding.swipeContainer.run {
                setColorSchemeColors(ContextCompat.getColor(context, R.color.action_color))
                setOnRefreshListener {
                    // A swipe reloads the data, and the status observer then controls the spinner.
                    viewModel.reload()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun scrollToTop() {
        // The scroll is skipped while the adapter is empty.
        if (newsAdapter.itemCount > 0) binding.newsList.scrollToPosition(0)
    }

    /** The list's model, as the row clicks read it. */
    val newsViewModel: NewsViewModel get() = viewModel
}
