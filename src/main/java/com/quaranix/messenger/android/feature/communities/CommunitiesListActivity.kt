/*
 * Shows the community tabs (all, joined, invitations) in a ViewPager2 below a toolbar whose action
 * button opens community creation. The tab order comes from CommunityLocalType.entries, and the
 * pages come from a single lazily built EventTabAdapter that is also exposed through tabsAdapter.
 * An intent flag can open the invitations tab directly, but only after the mediator has attached
 * the tabs.
 */
package com.quaranix.messenger.android.feature.communities

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.delegates.activityViewBinding
import com.quaranix.messenger.android.databinding.ActivityCommunitiesListBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import com.quaranix.winside.engage.android.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import communities.EventTabAdapter
import javax.inject.Inject
import translations.TranslationsRepository
import app.base.BaseActivity

class CommunitiesListActivity : BaseActivity(R.layout.activity_communities_list, 7) {

  /**
   * Built on first use, so the pager and tabsAdapter share one instance that is bound to this
   * activity.
   */
  private val tabAdapter = lazy { EventTabAdapter(this) }
  private val binding by activityViewBinding(ActivityCommunitiesListBinding::bind)
  val toolbarBinding by activityViewBinding(ViewDetailScreenToolbarBinding::bind)

  @Inject
  lateinit var translationsRepository: TranslationsRepository

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setSupportActionBar(toolbarBinding.toolbar)
    // The bar's own title is cleared, and the translated text is shown in toolbarTitle instead.
    supportActionBar?.title = null
    // This cast holds only while the toolbar is a direct child of an AppBarLayout; any other
    // parent throws ClassCastException here.
    val lp = toolbarBinding.toolbar.layoutParams as AppBarLayout.LayoutParams
    // With both flags, the toolbar scrolls away with the content and comes back on any scroll
    // toward the top, not only once the list reaches its start.
    lp.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS

    translationsRepository.getTranslation(R.string.communities_title).observe(this) { title ->
      toolbarBinding.toolbarTitle.text = title
    }
    toolbarBinding.toolbarTitle.setOnClickListener { onBackPressed() }
    toolbarBinding.backButton.setOnClickListener { onBackPressed() }

    val addIv = toolbarBinding.toolbarAction
    addIv.visibility = View.VISIBLE
    addIv.setOnClickListener {
      startActivity(CreateCommunityActivity.createStartIntent(this))
    }

    with(binding) {
      with(viewPager) {
        adapter = tabAdapter.value
        // Swiping is turned off, so pages change only by tapping a tab.
        isUserInputEnabled = false
      }
      // setup tabs
      with(tabLayout) {
        setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.action_color))
        tabGravity = TabLayout.GRAVITY_CENTER
        tabMode = TabLayout.MODE_SCROLLABLE
      }
      // The title of tab N is taken from CommunityLocalType.entries[N], so the enum order must
      // match the adapter's page order. The when has no else branch, so a new enum value will not
      // compile until it gets a title here.
      TabLayoutMediator(tabLayout, viewPager) { tab, position ->
        tab.text = when (CommunityLocalType.entries[position]) {
          CommunityLocalType.ALL -> getString(R.string.community_overview_title)
          CommunityLocalType.JOINED -> getString(R.string.community_joined_title)
          CommunityLocalType.INVITATIONS -> getString(R.string.community_invitations_title)
        }
      }.attach()
    }

    // When the caller sets the "showInviteList" extra to true, the screen opens on the invitations
    // tab; without the extra it stays on the first tab.
    val communitiesListView = intent.getBooleanExtra(
        "showInviteList",
        false
    )
    if (communitiesListView) {
      val communityType = CommunityLocalType.INVITATIONS
      // This must run after attach() has created the tabs. The tab index is the enum ordinal, so
      // INVITATIONS (ordinal 2) selects the third tab. getTabAt returns null if that many tabs do
      // not exist, and then nothing is selected.
      binding.tabLayout.getTabAt(communityType.ordinal)?.select()
    }

    mixpanelManager.trackStateChange("Community List")
  }


  /** The tabs' pages, for the tab titles. */
  val tabsAdapter: EventTabAdapter get() = tabAdapter.value
}
