/*
 * Shows one page's detail screen. It observes the view model's page and page-status states and
 * hands each update to the page handlers. It also wires the toolbar, the follow label and the
 * floating subscribe button. Time in the foreground is measured: onResume stamps the start, and
 * onPause stamps the end and reports the pair through the analytics repository in the view model's
 * scope.
 */
package com.quaranix.messenger.android.feature.pagesubscriptiondetail

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import evtaria.EvtaRiaBindingFunction
import com.quaranix.winside.engage.android.R
import app.news.FeedsContainerFragment
import kotlinx.coroutines.launch
import imagecache.ImageLoader
import app.binding.delegates.activityViewBinding
import androidx.core.content.ContextCompat as ContextColorCompat
import app.base.BaseActivity
import evtaria.onPageStateUpdated
import evtaria.onPageStatusUpdated

class EvtaRiaDetailActivity : BaseActivity(R.layout.activity_page_subscription_detail, 2) {

    private var imageLoader: ImageLoader? = null

    private var feedsFragment: FeedsContainerFragment? = null

    var isSubscribedFromIntent: Boolean = false

    val binding by activityViewBinding(EvtaRiaBindingFunction)

    /**
     * Obtained through viewModels(), so it is scoped to this activity and is the same instance
     * across configuration changes.
     */
    val viewModel: EvtaRiaDetailViewModel by viewModels()

    private var viewStartTime: Long = 0
    private var viewEndTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        viewModel.mixpanelManager.trackStateChange("Page")
        // Each page state goes to onPageStateUpdated first. Its resource form then goes through
        // the view model's dispatcher, and that result through the activity's.
        viewModel.pageState.observe(
            this,
            Observer { onPageStateUpdated(it); app.callbacks2.CallbackDispatcher(this, 25)(app.callbacks2.CallbackDispatcher(viewModel, 26)(it.asResource())) }
        )
        binding.headerFloatingSubscribeButton.setOnClickListener(evtaria.EvtaRiaClickListener(this, 1))

        binding.toolbar.apply {
            setNavigationOnClickListener {
                super@EvtaRiaDetailActivity.onBackPressed()
            }

            navigationIcon?.setTint(
                ContextColorCompat.getColor(this@EvtaRiaDetailActivity, R.color.white)
            )
        }

        binding.pageFollowLabelStatus.apply {
            setOnClickListener {
                super@EvtaRiaDetailActivity.onBackPressed()
            }
        }

        // Setting a navigation listener replaces the one set in the apply block above, so this
        // one, which calls the overridden onBackPressed, is the one the toolbar keeps.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        viewModel.pageStatusState.observe(this@EvtaRiaDetailActivity, Observer { onPageStatusUpdated(it) })

    }

    override fun onResume() {
        super.onResume()
        viewStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()

        viewEndTime = System.currentTimeMillis()
        // The times are copied into locals so the coroutine reports this visit's interval even if
        // a later onResume overwrites viewStartTime first. Resumed at 1000 ms and paused at 6000
        // ms, the screen reports (1000, 6000).
        val model = viewModel
        val startTime = viewStartTime
        val endTime = viewEndTime
        // Time spent on the screen is only reported when the feature is enabled
        if (model.featureManager.features.isTrackingEnabled()) {
            model.launch {
                model.analyticsEventRepository.trackViewSpentTime(startTime, endTime)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /** The screen's binding, as the privacy line's dispatch reads it. */
    fun binding(): com.quaranix.messenger.android.databinding.ActivityEvtaRiaDetailBinding = binding

    /** The toolbar's and the follow label's back (the click listener's kinds 0 and 2). */
    fun navigateBackFromToolbar() = super.onBackPressed()
    fun navigateBackFromButton() = super.onBackPressed()
}
