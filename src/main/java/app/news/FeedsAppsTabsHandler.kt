/*
 * Reacts to feed-screen events for a FeedsFragment, chosen by a fixed case number. Case 0 turns
 * the received app list into tabs, giving translated titles to unnamed known apps. It then wires
 * up the pager, the tab strip and the mediator linking them, and selects a starting tab. Case 1
 * shows or hides the tab strip, and any other case sets the title. Order matters in case 0: the
 * adapter is filled and set before the mediator attaches, and the starting tab is chosen only
 * after attach has created the tabs.
 */
package app.news

import android.view.View
import androidx.core.content.ContextCompat
import app.data.TranslationsProvider
import app.base.FeedTab
import app.pager.TabSelectionListener
import app.callbacks.CallbackDispatcher
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.winside.engage.android.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class FeedsAppsTabsHandler(private val fragment: FeedsFragment, private val caseId: Int) : (Any?) -> Unit {
  override fun invoke(p1: Any?) {
    when (caseId) {
      0 -> {

        val updatedApps = p1 as List<AppResponse>
        updatedApps.forEach { app ->
          if (!app.displayName.isNullOrEmpty()) {
            fragment.feedsTabAdapter.addApp(app)
          } else {
            when (app.key) {
              "timeline" -> {
                // On a user timeline the timeline tab takes the activity label; on any other feed
                // it takes the timeline title.
                if (fragment.viewModel.feedType == FeedsType.USER_TIMELINE) {
                  fragment.feedsTabAdapter.addApp(
                    app.copy(
                      displayName = (fragment.translationsRepository as TranslationsProvider)
                        .getString(R.string.contact_activity_tab)
                    )
                  )
                } else {
                  fragment.feedsTabAdapter.addApp(
                    app.copy(
                      displayName = (fragment.translationsRepository as TranslationsProvider)
                        .getString(R.string.timeline_title)
                    )
                  )
                }
              }

              "blog" -> fragment.feedsTabAdapter.addApp(
                app.copy(
                  displayName = (fragment.translationsRepository as TranslationsProvider)
                    .getString(R.string.news_title)
                )
              )

              "notifications" -> fragment.feedsTabAdapter.addApp(
                app.copy(
                  displayName = (fragment.translationsRepository as TranslationsProvider)
                    .getString(R.string.tab_notifications_title)
                )
              )

              "user_profile", "page_info", "community_info" -> {
                fragment.feedsTabAdapter.addApp(
                  app.copy(
                    displayName = (fragment.translationsRepository as TranslationsProvider)
                      .getString(R.string.shared_info)
                  )
                )
              }

              "file-library" -> fragment.feedsTabAdapter.addApp(
                app.copy(
                  displayName = (fragment.translationsRepository as TranslationsProvider)
                    .getString(R.string.documents_title)
                )
              )

              "wiki" -> fragment.feedsTabAdapter.addApp(app)

              "content" -> {
                // The content tab is added only when the engage_css_styles_enabled config value is
                // true; the value defaults to false.
                if (fragment.viewModel.featureManager.configStore.values.get("engage_css_styles_enabled", false)) {
                  fragment.feedsTabAdapter.addApp(app)
                }
              }

              "stories" -> {
                val featureManager = fragment.viewModel.featureManager
                // Stories are left out when home is supported and home_app is on. return@forEach
                // skips only this app.
                if (featureManager.isHomeSupported() && featureManager.configStore.values.get("home_app", false)) {
                  return@forEach
                }
                fragment.feedsTabAdapter.addApp(
                  app.copy(
                    displayName = (fragment.translationsRepository as TranslationsProvider)
                      .getString(R.string.tab_stories_title)
                  )
                )
              }

              "all_apps" -> {
                // The all-apps tab always gets a null name.
                fragment.feedsTabAdapter.addApp(app.copy(displayName = null))
              }
            }
          }
        }

        if (fragment.parentFragment?.isHidden != true) fragment.updateTitle()  // a tab behind the shown one leaves the shared title alone

        fragment.binding.pager.apply {
          adapter = fragment.feedsTabAdapter
          // Swiping is off, so pages change only through tab selection or setCurrentItem.
          isUserInputEnabled = false

          // All pages are kept alive. The size check avoids 0, which ViewPager2 rejects with
          // IllegalArgumentException.
          if (fragment.feedsTabAdapter.items.size > 0) {
            offscreenPageLimit = fragment.feedsTabAdapter.items.size
          }

          val bundle = fragment.arguments
          // When the arguments ask for profile editing, the pager jumps to the user profile tab
          // and a ContactDetailsActivity host is told to select it as well. A null host skips that
          // call.
          if (bundle != null && bundle.getBoolean("editProfileEnabled", false)) {
            val userProfileTab = FeedTab.USER_PROFILE
            setCurrentItem(fragment.feedsTabAdapter.positionOf(userProfileTab))
            (fragment.feedsHost as ContactDetailsActivity?)?.selectTab(userProfileTab)
          }
        }
        fragment.binding.pager.registerOnPageChangeCallback(TabSelectionListener(fragment, 2))

        // TabLayoutMediator needs the pager's adapter already set, or attach throws
        // IllegalStateException. attach creates one tab per page and labels each through the
        // dispatcher.
        TabLayoutMediator(
          fragment.binding.tabs,
          fragment.binding.pager,
          CallbackDispatcher(fragment, 26)
        ).attach()

        fragment.binding.tabs.apply {
          setSelectedTabIndicatorColor(
            ContextCompat.getColor(
              context,
              R.color.action_color
            )
          )
          tabGravity = TabLayout.GRAVITY_CENTER
          isSmoothScrollingEnabled = false
        }

        // initialTab wins when set. Otherwise page and community timelines open on the second tab
        // and every other feed on the first. For example, PAGE_TIMELINE with no initialTab selects
        // index 1.
        val index = when {
          fragment.viewModel.initialTab != null -> {
            fragment.feedsTabAdapter.positionOf(
              fragment.viewModel.initialTab!!
            )
          }

          fragment.viewModel.feedType == FeedsType.PAGE_TIMELINE -> 1
          fragment.viewModel.feedType == FeedsType.COMMUNITY_TIMELINE -> 1
          else -> 0
        }
        // getTabAt returns null for an out-of-range index, and then no tab is selected here.
        fragment.binding.tabs.getTabAt(index)?.select()
      }

      1 -> {
        // GONE also gives up the strip's layout space.
        fragment.binding.tabs.visibility = if ((p1 as Boolean)) View.VISIBLE else View.GONE
      }

      else -> {
        // A null title throws NullPointerException through !!.
        fragment.setTitle((p1 as String?)!!)
      }
    }
  }
}
