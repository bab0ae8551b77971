/*
 * Receives LiveData values for the menu screen and acts on them according to the kind fixed at
 * construction. It writes into the fragment's binding, image loader, navigator and view model.
 * Each kind casts the value to the type it expects: a contact, a Boolean or dialog data.
 */
package menunavigation

import android.content.Intent
import android.view.View
import app.attachments.DialogClickListener
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.winside.engage.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.timeline.tracking.CommunityFile
import dialog.ShareData
import extensions.buildTitle
import listeners.MenuOnClickListener

/**
 * kind 0: fills the profile header, 1: reacts to the boolean state by restarting onboarding,
 * else: shows the sign-out confirmation dialog.
 */
class MenuObserver(
    private val fragment: MenuNavigationsFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null contact returns early and leaves the header as it was.
                val contact = value as CommunityFile? ?: return
                fragment.imageLoader.loadContact(
                    contact,
                    fragment.binding.profileHeader.avatar.image,
                    fragment.binding.profileHeader.avatar.initials
                )

                val coverImageUrl = contact.coverImageUrl
                // A null, empty or whitespace-only URL shows the placeholder instead of the cover
                // image; the cover layout is made visible in both cases.
                if (!coverImageUrl.isNullOrBlank()) {
                    fragment.binding.profileHeader.coverImage.visibility = View.VISIBLE
                    fragment.binding.profileHeader.coverPlaceholder.visibility = View.INVISIBLE
                    fragment.binding.profileHeader.coverLayout.visibility = View.VISIBLE
                    fragment.imageLoader.load(coverImageUrl, "XL").into(fragment.binding.profileHeader.coverImage)
                } else {
                    fragment.binding.profileHeader.coverImage.visibility = View.INVISIBLE
                    fragment.binding.profileHeader.coverPlaceholder.visibility = View.VISIBLE
                    fragment.binding.profileHeader.coverLayout.visibility = View.VISIBLE
                }

                if (contact.hasAvatar) {
                    // The avatar is cached under the contact id only when the contact reports
                    // having one.
                    fragment.imageLoader.cacheImage(contact.avatarUrl, contact.id, "AVATAR")
                }

                fragment.binding.profileHeader.nameText.text = contact.buildTitle()
                fragment.binding.profileHeader.subtitleText.text = contact.subtitle
                // The listener is set again on each emission, so it always holds the latest
                // contact.
                fragment.binding.profileHeader.profileButton.setOnClickListener(
                    MenuOnClickListener(4, fragment, contact)
                )
            }

            1 -> {
                val value = value as Boolean
                // Only true clears the stored session and restarts onboarding; false does nothing.
                if (value) {
                    fragment.viewModel.sharedPrefsStorage.clearSession()
                    fragment.navigator.start(Intent(fragment.navigator.context, OnBoardingActivity::class.java).also {
                        // NEW_TASK combined with CLEAR_TASK removes the existing activities, so
                        // back navigation cannot return to the signed-in screens.
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                }
            }

            else -> {
                val value = value as ShareData
                MaterialAlertDialogBuilder(
                    fragment.requireContext(),
                    R.style.Coyo_Theme_MaterialComponents_Light_Dialog_Alert_Destroying
                )
                    .setTitle(value.title)
                    .setMessage(value.message)
                    .setNegativeButton(value.negativeButton, { _, _ -> })
                    .setPositiveButton(value.positiveButton, DialogClickListener(fragment, 2))
                    .show()
            }
        }
    }
}
