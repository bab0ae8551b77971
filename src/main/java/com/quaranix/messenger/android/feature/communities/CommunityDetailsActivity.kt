/*
 * Hosts one community's detail screen on top of CommunityDetailsViewModel. It shows the name and
 * member count in the toolbar, rebuilds the menu when admin status changes, and closes when a load
 * fails or a navigation event arrives. It keeps a do-nothing observer on communityData, because
 * the view model only forwards repository data while that mediator is observed. On each pause, if
 * analytics is enabled, it reports the time since the view model was created. Its
 * CommunityDetailsCallbacks route membership actions to the view model or to the repository.
 */
package com.quaranix.messenger.android.feature.communities

import android.os.Bundle
import androidx.activity.viewModels
import app.binding.delegates.activityViewBinding
import com.quaranix.messenger.android.databinding.ActivityCommunityDetailsBinding
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.winside.engage.android.R
import communities.CommunityDetailsCallbacks
import app.news.FeedsContainerFragment
import imagecache.ImageLoader
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.base.BaseActivity

class CommunityDetailsActivity : BaseActivity(R.layout.activity_community_details, 8),
  CommunityDetailsCallbacks {

  private val binding by activityViewBinding(ActivityCommunityDetailsBinding::bind)
  private val viewModel by viewModels<CommunityDetailsViewModel>()
  private var feedsContainer: FeedsContainerFragment? = null

  @Inject
  lateinit var communityRouter: ImageLoader

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setSupportActionBar(binding.toolbar)
    binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    // An active observer keeps the mediator connected to its source
    viewModel.communityData.observe(this) { }
    // communityTrigger is set only for non-null communities, so the title is never cleared by a
    // missing row.
    viewModel.communityTrigger.observe(this) { community ->
      binding.toolbar.title = community.displayName
    }
    // super skips this class's override, though that override only delegates anyway.
    viewModel.navigateEvent.observe(this) {
      super.onBackPressed()
    }
    viewModel.memberCount.observe(this) { count ->
      binding.toolbar.subtitle = count?.toString()
    }
    viewModel.isAdmin.observe(this) {
      invalidateOptionsMenu()
    }
    // The view model posts here when the fetch of the community fails, and the screen then closes.
    viewModel.errorEvent.observe(this) {
      finish()
    }

    viewModel.mixpanelManager.trackStateChange("Community")
  }

  override fun onPause() {
    super.onPause()
    val model = viewModel
    // The end time is taken when the pause happens, not when the coroutine runs. The start is the
    // view model's startTime, so every pause reports the time since the model was first built,
    // including after a rotation.
    val timeInMillis = Calendar.getInstance().timeInMillis
    if (model.featureManager.config.isAnalyticsEnabled()) {
      // This runs in the view model's scope, so it can finish after the activity is paused or
      // destroyed, until the view model is cleared.
      model.launch {
        model.analyticsEventRepository.trackCommunityDuration(model.startTime, timeInMillis)
      }
    }
  }

  /**
   * A click, an edit and a leave all call the same requestMembership on the view model.
   */
  override fun onCommunityClicked(community: Community) {
    viewModel.requestMembership(community)
  }

  override fun onCommunityAction(community: Community) {
    val model = viewModel
    model.launch {
      model.communityRepository.joinCommunity(community)
    }
  }

  override fun onCommunityEdit(community: Community) {
    viewModel.requestMembership(community)
  }

  override fun onCommunityLeave(community: Community) {
    viewModel.requestMembership(community)
  }

  override fun onCommunityInvite(community: Community) {
  }

  override fun onCommunityJoin(community: Community) {
    // The join is launched and not awaited, so the back navigation below can happen before the
    // request completes.
    launch {
      viewModel.communityRepository.joinCommunity(community)
    }

    // Return to the previous screen unless an admin is required
    if (!community.requiredAdminOnComment) {
      super.onBackPressed()
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }

}
