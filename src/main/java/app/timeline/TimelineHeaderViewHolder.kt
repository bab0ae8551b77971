/*
 * Header row of the timeline list. It shows the current user's avatar, translated prompt texts,
 * and share and kudos buttons. bind only checks the item type and delegates to bindHeader.
 * bindHeader ties the avatar observer to the lifecycle owner behind the view's context, fills the
 * texts, and attaches click listeners. Those listeners get mode numbers that the click listener
 * interprets.
 */
package app.timeline

import android.view.View
import androidx.lifecycle.LifecycleOwner
import base.FeatureManager
import app.prefs.shared.TimelineUiListItem
import translations.TranslationsRepository
import app.contacts.ContactViewHolder
import app.contacts.ItemModel
import com.quaranix.messenger.android.databinding.TimelineHeaderBinding
import com.quaranix.messenger.android.io.model.Person
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.internal.managers.ViewComponentManager
import imagecache.ImageLoader
import app.timeline.TimelineClickListener as TimelineHeaderClickListener

class TimelineHeaderViewHolder(val binding: TimelineHeaderBinding,
                               val imageLoader: ImageLoader,
                               val user: androidx.lifecycle.LiveData<Person?>,
                               onClickFilePicker: FilePickerClick,
                               val onClickKudosCreate: KudosCreateClick,
                               val onClickImagePicker: ImagePickerClick,
                               val translationsRepository: TranslationsRepository,
                               val featureManager: FeatureManager) :
    ContactViewHolder(binding.root) {

    /**
     * Runs on every emission of the user LiveData and loads the person's large image into the
     * avatar. A null person passes null to the loader.
     */
    private val avatarObserver = androidx.lifecycle.Observer<Person?> {
        imageLoader.load(it?.largeImage).into(binding.avatar)
    }

    override fun bind(item: ItemModel?) {
        // The cast throws for a null item or any other type. Nothing from the item is used
        // afterwards.
        item as TimelineUiListItem
        bindHeader()
    }

    fun bindHeader() {
        var view = binding.root.context
        // Hilt wraps fragment contexts, so the base context is taken from the wrapper. Whatever
        // context results must be a LifecycleOwner, or the cast throws.
        val lifecycle =
            (if (view is ViewComponentManager.FragmentContextWrapper) view.baseContext else view) as LifecycleOwner
        // Detaching first keeps a rebind from registering the same observer with a second owner,
        // which LiveData rejects with an exception.
        user.removeObserver(avatarObserver)
        user.observe(lifecycle, avatarObserver)

        binding.shareSomethingText = translationsRepository.getString(R.string.timeline_share_something)
        binding.sharedKudos = translationsRepository.getString(R.string.shared_kudos)
        binding.sharedMedia = translationsRepository.getString(R.string.shared_media)

        binding.shareButton.setOnClickListener(TimelineHeaderClickListener(this, 0))
        // Kudos stays hidden unless the stored key_kudos flag is true. The flag defaults to false
        // when unset.
        binding.kudosView.visibility = if (!featureManager.preferences.store.get("key_kudos", false)) View.GONE else View.VISIBLE
        binding.kudosView.setOnClickListener(TimelineHeaderClickListener(this, 1))
    }
}
