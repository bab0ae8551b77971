/*
 * Shows a screen of pages in tabs under a custom toolbar with back and search buttons. The toolbar
 * title comes from the translation repository. The pager gets its adapter before the mediator
 * links it to the tab strip, and swiping is switched off, so the tabs are the way to move between
 * pages. Each run of onCreate also records a "Page List" state change.
 */
package com.quaranix.messenger.android.feature.evtaria

import app.evtaria.ui.MoreOptionsClick
import app.evtaria.ui.EvtaRiaBinder
import app.evtaria.ui.EvtaRiaNavigationListener
import app.evtaria.ui.PagesPagerAdapter
import app.evtaria.ui.ToolbarBindingFunction
import android.os.Bundle
import androidx.core.view.isVisible
import com.quaranix.winside.engage.android.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import translations.TranslationsRepository
import javax.inject.Inject
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.delegates.activityViewBinding
import androidx.core.content.ContextCompat as ContextColorCompat
import app.base.BaseActivity as BaseBindingActivity

/**
 * The layout id goes to the base class along with a second argument, 1.
 */
class EvtaRiaActivity : BaseBindingActivity(R.layout.activity_page_subscription, 1) {
    private val binding by activityViewBinding(EvtaRiaBinder)
    private val toolbarBinding by activityViewBinding(ToolbarBindingFunction)

    /**
     * Lazy, so the adapter is built on first use in onCreate, once the activity exists; it takes
     * the activity itself.
     */
    private val pagerAdapter by lazy {
        PagesPagerAdapter(this)
    }

    /**
     * Read in onCreate for the title and the search button text, so it must be set by the time
     * those lines run.
     */
    @Inject
    lateinit var translationRepo: TranslationsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbarBinding = this.toolbarBinding
        setSupportActionBar(toolbarBinding.toolbar)
        // The action bar title is cleared, so only titleText shows the translated title.
        supportActionBar?.title = null
        val toolbarParams = toolbarBinding.toolbar.layoutParams as AppBarLayout.LayoutParams
        // With SCROLL and ENTER_ALWAYS, the toolbar scrolls away with the content and comes back
        // as soon as the user scrolls back up.
        toolbarParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        toolbarBinding.titleText.text = translationRepo.translate(R.string.pages_title)

        with(toolbarBinding) {
            // Both buttons use the same listener type and are told apart only by the second
            // argument: 0 for back, 1 for the action button.
            backButton.setOnClickListener(EvtaRiaNavigationListener(this@EvtaRiaActivity, 0))
            actionButton.isVisible = true
            actionButton.setImageResource(R.drawable.ic_search)
            actionButton.contentDescription = translationRepo.translate(R.string.global_search_title)
            actionButton.setOnClickListener(EvtaRiaNavigationListener(this@EvtaRiaActivity, 1))
        }

        with(binding.viewPager) {
            adapter = pagerAdapter
            // Swipes between pages are blocked, so only tab selection changes the visible page.
            isUserInputEnabled = false
        }

        with(binding.tabLayout) {
            setSelectedTabIndicatorColor(ContextColorCompat.getColor(context, R.color.action_color))
            tabGravity = TabLayout.GRAVITY_CENTER
            tabMode = TabLayout.MODE_SCROLLABLE
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager, MoreOptionsClick(this, 0)).attach()

        mixpanelManager.trackStateChange("Page List")
    }
}
