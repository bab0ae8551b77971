/*
 * Shows a sender's active apps in a list with divider, spacing and group-header decorations.
 * onViewCreated sets up the RecyclerView, then starts a coroutine on the view model. The coroutine
 * first stores the apps through the page repository, then reads the page_apps rows that match the
 * view model's senderId and have active = 1, and writes them into pageState. The pageState
 * observer submits each new list to the adapter. A tap on an app whose key is in
 * FeedsViewModel.NATIVE_APP_KEYS goes to the in-app navigator; any other app opens by its URL.
 */
package app.base

import android.os.Bundle
import android.os.CancellationSignal
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.delegates.viewBinding
import com.quaranix.messenger.android.databinding.FragmentAllAppsBinding
import com.quaranix.messenger.android.feature.apps.AllAppsViewModel
import com.quaranix.messenger.android.feature.home.news.FeedsViewModel
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.winside.engage.android.R
import app.persistence.dao.AppResponseQuery as AppDaoCallable
import decoration.DividerDecoration
import ui.SpacingItemDecoration
import helper.AdapterHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.UrlNavigator
import androidx.room.RoomSQLiteQuery
import androidx.room.CoroutinesRoom

/**
 * Fragment listing the active apps of a sender, grouped by their group.
 */
class AllAppsFragment : BaseBindingFragment(R.layout.fragment_all_apps), FilePickerClick {

    @Inject
    lateinit var adapterHelper: AdapterHelper

    private val binding by viewBinding(FragmentAllAppsBinding::bind)

    private val viewModel: AllAppsViewModel by viewModels()

    /**
     * Lazy, so adapterHelper is injected before the adapter is built; GroupHeaderDecoration gets
     * this same instance and reads its items.
     */
    val adapter: AppsAdapter by lazy { AppsAdapter(this, adapterHelper) }
    /**
     * A getter rather than a stored field, so each read builds a new LinearLayoutManager from the
     * current context.
     */
    private val layoutManager: LinearLayoutManager get() = LinearLayoutManager(requireContext())
    private val groupHeaderDecoration: GroupHeaderDecoration by lazy { GroupHeaderDecoration(requireContext(), adapter) }
    private val itemSpacingDecoration: SpacingItemDecoration
        by lazy { SpacingItemDecoration() }
    private val dividerDecoration: DividerDecoration
        by lazy { DividerDecoration() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.apply {
            layoutManager = this@AllAppsFragment.layoutManager
            addItemDecoration(dividerDecoration)
            addItemDecoration(itemSpacingDecoration)
            // The group-header decoration is added last, after the divider and spacing
            // decorations.
            addItemDecoration(groupHeaderDecoration)
            adapter = this@AllAppsFragment.adapter
        }

        // pageState links the query below to the adapter: each value set there is submitted here
        // for as long as the view lives.
        viewModel.pageState.observe(viewLifecycleOwner) { adapter.submitList(it) }

        viewModel.launch {
            // The sender's apps as the server lists them are stored first (nothing else stores them).
            viewModel.pageRepository.storeApps(viewModel.appId)
            // Loads the active apps of the sender from the local database.
            val appDao = viewModel.pageRepository.appDao
            // The query has one placeholder, bound next. A null senderId binds SQL NULL, and
            // because senderId = NULL is never true in SQL, that case returns no rows.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM page_apps WHERE senderId = ? AND active = 1", 1)
            val senderId = viewModel.senderId
            if (senderId == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, senderId)
            }
            val signal = CancellationSignal()
            // Runs the query through Room's coroutine helper outside a transaction (the false
            // argument), with a fresh cancellation signal.
            val apps = CoroutinesRoom.execute(appDao.database, false, signal, AppDaoCallable(appDao, query, 2)) as List<AppResponse>
            viewModel.pageState.value = apps
        }
    }

    override fun onAppClicked(app: AppResponse) {
        if (app.key in FeedsViewModel.NATIVE_APP_KEYS) {
            appNavigator().openApp(app)
        } else {
            UrlNavigator.open(navigationHost(), appNavigator().appUrl(app))
        }
    }
}
