/*
 * Builds the home menu screen: a profile header, optional rows that the view model's feature
 * checks and session permissions show or hide, and fixed settings, about and sign-out rows. Row
 * titles come from view model LiveData observed for the view's lifetime, and each tap goes to
 * MenuClickListener with an action number that picks the destination. In onCreate the fragment
 * also observes the current user's contact and the loading flag, both handled by MenuObserver.
 * While resumed inside HomeActivity, it sets the toolbar title, hides the toolbar actions and
 * adjusts the app bar.
 */
package menunavigation

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.base.BaseBindingFragment
import callbacks.NavigationHost
import com.quaranix.messenger.android.databinding.FragmentMenuNavigationsBinding
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.menunavigations.MenuNavigationsViewModel
import com.quaranix.winside.engage.android.R
import androidx.core.content.ContextCompat as ContextColorCompat
import app.binding.delegates.fragmentViewBinding
import imagecache.ImageLoader
import javax.inject.Inject
import views.animateShow

class MenuNavigationsFragment : BaseBindingFragment(R.layout.fragment_menu_navigations) {

  /**
   * Stays null when the attached context does not implement NavigationHost, which turns the
   * toolbar calls in onStart and onViewCreated into no-ops.
   */
  private var host: NavigationHost? = null

  val binding by fragmentViewBinding(FragmentMenuNavigationsBinding::bind)
  val viewModel by viewModels<MenuNavigationsViewModel>()

  @Inject
  lateinit var imageLoader: ImageLoader

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is NavigationHost) {
      host = context
    }
  }

  /**
   * Turns off the toolbar loading indicator.
   */
  override fun onStart() {
    super.onStart()
    host?.let { (it as HomeActivity).showToolBarProgress(false) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Hide the toolbar loading indicator
    host?.let { (it as HomeActivity).showToolBarProgress(false) }

    // Each optional row either gets its icon, title observer and click action, or is set to GONE
    // so it takes no layout space.
    with(binding.pagesItem) {
      if (viewModel.featureManager.pagesEnabled()) {
        icon.setImageResource(R.drawable.ic_pages_without_circle)
        viewModel.pagesTitle.observe(viewLifecycleOwner, Observer(MenuIconObserver(this, 0)))
        root.setOnClickListener(MenuClickListener(this@MenuNavigationsFragment, 1))
      } else {
        root.visibility = View.GONE
      }
    }

    with(binding.communitiesItem) {
      if (viewModel.featureManager.communitiesEnabled()) {
        icon.setImageResource(R.drawable.ic_communities_without_circle)
        viewModel.communitiesTitle.observe(viewLifecycleOwner, Observer(MenuIconObserver(this, 1)))
        root.setOnClickListener(MenuClickListener(this@MenuNavigationsFragment, 2))
      } else {
        root.visibility = View.GONE
      }
    }

    with(binding.bookmarksItem) {
      if (viewModel.featureManager.bookmarksEnabled()) {
        icon.setImageResource(R.drawable.ic_bookmark_filled)
        // The bookmarks and events rows get no click listener here; their observers receive the
        // fragment as well as the row binding.
        viewModel.savedItemsTitle.observe(
          viewLifecycleOwner,
          Observer(MenuItemObserver(this, this@MenuNavigationsFragment, 0))
        )
      } else {
        root.visibility = View.GONE
      }
    }

    with(binding.eventsItem) {
      // The events row depends on the session holding the ACCESS_EVENTS permission, not on a
      // feature manager switch.
      if (viewModel.featureManager.session.permissions().contains("ACCESS_EVENTS")) {
        icon.setImageResource(R.drawable.ic_event)
        viewModel.eventLabel.observe(
          viewLifecycleOwner,
          Observer(MenuItemObserver(this, this@MenuNavigationsFragment, 1))
        )
      } else {
        root.visibility = View.GONE
      }
    }

    with(binding.settingsItem) {
      viewModel.settingsTitle.observe(viewLifecycleOwner, Observer(MenuRowObserver(this, 1)))
      root.setOnClickListener(MenuClickListener(this@MenuNavigationsFragment, 3))
    }

    with(binding.aboutItem) {
      // The app name is passed as the format argument of the about title string.
      val args = arrayOf(getString(R.string.app_name))
      viewModel.formattedString(R.string.about_title, args)
        .observe(viewLifecycleOwner, Observer(MenuRowObserver(this, 2)))
      root.setOnClickListener(MenuClickListener(this@MenuNavigationsFragment, 4))
    }

    with(binding.signOutItem) {
      viewModel.signOutTitle.observe(viewLifecycleOwner, Observer(MenuRowObserver(this, 0)))
      // Skipped when the fragment has no context, which leaves the default text color in place.
      context?.let { title.setTextColor(ContextColorCompat.getColor(it, R.color.r400)) }
      root.setOnClickListener(MenuClickListener(this@MenuNavigationsFragment, 0))
    }
  }

  override fun onResume() {
    super.onResume()
    // These toolbar and app bar changes run on every resume, so the menu title and hidden actions
    // are applied again each time the screen comes back to the front.
    if (activity is HomeActivity) {
      val activity = activity as HomeActivity
      activity.showToolBarProgress(false)
      activity.toolbarBinding.toolbarTitle.text = viewModel.menuTitle
      activity.toolbarBinding.toolbarTitle.setContentDescription(viewModel.menuTitle)
      activity.toolbarBinding.toolbar.setContentDescription(viewModel.menuTitle)
      activity.toolbarBinding.toolbarActions.root.visibility = View.GONE
      activity.binding.floatActionButton.animateShow(200)
      with(activity.binding.appBarLayout) {
        setExpanded(true, true)
        // Ties the app bar's lift-on-scroll state to this screen's scroll view.
        setLiftOnScrollTargetViewId(R.id.menuNavigationScrollView)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    with(viewModel) {
      // With the fragment as owner, these observers are registered once per fragment instance.
      // They stay active across view recreation until the fragment is destroyed.
      contactDao
        .getContactLiveData(sharedPrefsStorage.getCurrentUserId())
        .observe(this@MenuNavigationsFragment, Observer(MenuObserver(this@MenuNavigationsFragment, 0)))
      isLoading.observe(this@MenuNavigationsFragment, Observer(MenuObserver(this@MenuNavigationsFragment, 1)))
    }
  }

}
