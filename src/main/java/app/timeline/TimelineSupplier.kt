/*
 * Supplies one of three things to a timeline fragment, chosen by mode. Mode 0 opens the saved
 * bookmarks screen and returns Unit. Mode 1 builds the timeline adapter. Any other value returns a
 * new smoother-scrolling linear layout manager. The return type is Any, so each caller casts the
 * result to what its mode produces.
 */
package app.timeline

import android.content.Intent
import ui.SpacingItemDecoration
import app.core.dpToPx
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import com.quaranix.messenger.android.ui.recyclerview.SmootherScrollingLinearLayoutManager

class TimelineSupplier(private val owner: TimelineFragment, private val mode: Int) : () -> Any {
    override operator fun invoke(): Any {
        when (mode) {
            0 -> {
                val navigator = owner.navigator
                navigator.startActivity(Intent(navigator.activity, SavedBookmarkActivity::class.java))
                return Unit
            }
            1 -> {
                val adapterFactory = owner.timelineAdapterFactory
                val contactDao = owner.contactDao
                val sharedPrefsStorage = owner.sharedPrefsStorage
                // The result of observeContact for the stored user id goes to the adapter as is.
                val contact = contactDao.observeContact(sharedPrefsStorage.getUserId())
                // Spacing of 4 dp is converted to pixels. The other two arguments are passed
                // unchanged.
                val itemDecoration = SpacingItemDecoration(dpToPx(4), 0, true)
                val canCreateTimelineItem =
                    owner.arguments?.getBoolean("createTimelineItemPermission") ?: false
                // Combines the creation permission with the feature manager's switches for item
                // actions and item sharing.
                val adapterConfig = TimelinePermissions(
                    canCreateTimelineItem,
                    owner.featureManager.isTimelineItemActionsEnabled(),
                    owner.featureManager.isTimelineItemSharingEnabled()
                )
                // The adapter's injected dependencies are taken from the component's providers.
                val appComponent = adapterFactory.component.appComponent
                // The fragment fills many listener slots, so it must implement every callback type
                // those slots expect.
                return TimelineAdapter(
                    appComponent.imageLoaderProvider.get(),
                    appComponent.mediaLoaderProvider.get(),
                    appComponent.timelineHelperProvider.get(),
                    appComponent.sharedPrefsStorageProvider.get() as SharedPrefsStorage,
                    appComponent.featureManager(),
                    appComponent.translationsRepositoryProvider.get(),
                    appComponent.markdownRendererProvider.get(),
                    owner,
                    contact,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    owner,
                    itemDecoration,
                    adapterConfig,
                    owner,
                    owner,
                    owner,
                    owner
                )
            }
            else -> {
                // Built from requireContext, which throws when the fragment is not attached.
                val linearLayoutManager = SmootherScrollingLinearLayoutManager(
                    owner.requireContext()
                );
                return linearLayoutManager;
            }
        }
    }
}
