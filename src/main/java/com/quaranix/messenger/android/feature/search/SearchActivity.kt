package com.quaranix.messenger.android.feature.search

import app.evtaria.ui.CommunityClick
import android.os.Bundle
import androidx.activity.viewModels
import com.quaranix.messenger.android.io.network.exceptions.CantAccessCommunitiesException
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.AndroidEntryPoint
import app.search.SearchFilterListener
import app.search.SearchResultsFragment
import ed.PageActionListeners
import mc.ActivitySearchBinding
import app.binding.delegates.activityViewBinding
import app.base.BaseActivity

@AndroidEntryPoint
class SearchActivity : BaseActivity(R.layout.activity_search, 4), CommunityClick, PageActionListeners, SearchFilterListener {
    private val viewModel: SearchViewModel by viewModels()
    /**
     * Created lazily so the same fragment instance is used for the whole activity lifetime.
     */
    // Looked up by its class: after a re-creation with the filter screen open, that screen is the container's top fragment.
    val searchFragment by lazy { supportFragmentManager.fragments.filterIsInstance<SearchResultsFragment>().firstOrNull() ?: SearchResultsFragment() }
    val binding by activityViewBinding(ActivitySearchBinding::bind)

    override fun onCommunityClick(item: Community) {
        try {
            navigator().openCommunity(item.id)
        } catch (e: CantAccessCommunitiesException) {
            // Only when opening the community throws for missing access is the translated
            // no-permission text observed, and each value it emits is shown.
            viewModel.noPermissionMessage.removeObservers(this)
            viewModel.noPermissionMessage.observe(this) { message ->
                showNoPermissions(message)
            }

        }
    }

    override fun onPageClick(pageItem: Page) {
        navigator().openPage(pageItem.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The results fragment is placed in the container that comes from the bound layout.
        // A re-created screen (the device turned) has it back already.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(binding.fragmentContainer.id, searchFragment).commit()

        // Observed so the debounced search stays active while the screen is shown
        viewModel.debouncedTerm.observe(this) { }
    }

}
