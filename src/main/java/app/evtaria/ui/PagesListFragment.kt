/*
 * Shows a swipe-to-refresh list of pages for the local type held by EvtaRiaViewModel.
 * onViewCreated attaches a lazily built PageAdapter and starts a refresh. It then observes
 * pagedList to fill the list and show the empty text, and loadingState to drive the spinner. A
 * refresh clears that local type's stored rows in a transaction on Dispatchers.IO and then asks
 * the repository for pages starting at 0. Row clicks open the page, and follow clicks go through
 * ToggleEvtaRiaCoroutine.
 */
package app.evtaria.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingFragment
import app.binding.delegates.viewBinding
import app.di2.PageAdapterFactory
import ed.PageActionListeners as PageClick
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaViewModel
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import imagecache.ImageLoader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import translations.TranslationsRepository

class PagesListFragment :
    BaseBindingFragment(R.layout.fragment_pages_list, 25),
    PageClick, ParticipationSheet {

    /**
     * viewModels() scopes the view model to this fragment, so each pager tab gets its own
     * instance.
     */
    private val viewModel: EvtaRiaViewModel by viewModels()
    private val binding by viewBinding(PagesListBindingFunction)

    @Inject
    lateinit var pageAdapterFactory: PageAdapterFactory

    /**
     * This is built on first use in onViewCreated, after injection has set pageAdapterFactory.
     * Reading it earlier would throw because the lateinit field is still uninitialized.
     */
    private val pagesAdapter by lazy {
        val delegateFactory = pageAdapterFactory.delegateFactory
        val imageLoader = delegateFactory.component.imageLoaderProvider.get() as ImageLoader
        val translationsRepository =
            delegateFactory.component.translationsRepositoryProvider.get() as TranslationsRepository
        // The fragment is passed in three positions because it implements PageClick and
        // ParticipationSheet itself.
        PageAdapter(this, this, imageLoader, this, translationsRepository)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        // Lazy, because requireContext() only works once the fragment is attached. A vertical list
        // (the 0 and 30 read here were the default-arguments mask, not orientation and duration).
        SmootherScrollingLinearLayoutManager(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.action_color))
        binding.swipeRefresh.setOnRefreshListener { refreshPages() }
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = pagesAdapter
        // onViewCreated runs again whenever the view is recreated, so each new view clears and
        // reloads the stored pages.
        refreshPages()
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are not stacked when it is recreated.
        viewModel.pagedList.observe(viewLifecycleOwner) { data ->
            pagesAdapter.submitList(data)
            binding.emptyTextView.isVisible = data.isEmpty()
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            binding.swipeRefresh.isRefreshing = loading
        }
    }

    // Resets the stored pages of the current local type and loads them again from the first one.
    private fun refreshPages() {
        val model = viewModel
        // postValue is used for both loading updates because the second one runs on an IO thread.
        model.loadingState.postValue(true)
        model.viewModelScope.launch(Dispatchers.IO) {
            val pageDao = model.pageDao
            val database = pageDao.database
            // This throws if called inside a suspending Room transaction, where the blocking
            // transaction below would conflict.
            database.assertNotSuspendingTransaction()
            val deleteStatement = pageDao.deleteByLocalTypeStatement
            // The outer finally pairs acquire with release, so the shared statement goes back to
            // the DAO even if the delete throws.
            val statement = deleteStatement.acquire()
            val pageLocalType = model.pageLocalType
            statement.bindString(1, pageLocalType.name)
            try {
                // endTransaction rolls the delete back unless setTransactionSuccessful ran first.
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                deleteStatement.release(statement)
            }
            // The count starts from 0 because this local type's rows were just removed, whereas
            // PageCountCoroutine passes the stored count.
            model.pageRepository.loadPages(0, pageLocalType, 12)
            model.loadingState.postValue(false)
        }
    }

    override fun onPageClick(pageItem: Page) {
        navigator().openPage(pageItem.id)
    }

    /** A row's follow button: the page is followed or unfollowed; a refused call is logged. */
    override fun onPageSubscriptionClick(page: Page) {
        // The work runs on viewModelScope, so it keeps going after the view is destroyed and is
        // cancelled only when the view model is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            runCatching { ToggleEvtaRiaCoroutine(viewModel, page) }.onFailure { Logger.e(it) }
        }
    }
}
