package app.onboard

import android.view.View
import com.google.android.material.button.MaterialButton
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.messenger.android.io.model.receive.AuthProvider
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse
import com.quaranix.winside.engage.android.R
import settings.LanguageViewHolder

/**
 * One click listener for several rows; [kind] picks the body. Only the kinds of callers in the
 * build are here: 0, the switch button of the login screen, signs in with the first provider of
 * the list, if there is one; 7, a language row, hands its language to the holder's listener; 13, a
 * media album's link to its images shows the album's images from the first; 8, the lock screen's
 * reset button, resets the app once the user confirms.
 */
class SwitchClickListener(private val kind: Int, private val first: Any?, private val second: Any?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (first as List<*>).firstOrNull()?.let { (second as OnboardingLoginFragment).switchAuthProvider(it as AuthProvider) }
            7 -> (first as LanguageViewHolder).onClickListener.onLanguageSelected(second as LanguagesResponse)
            8 -> (first as PasswordFragment).viewModel.showConfirmation(
                R.string.security_reset_app_confirmation_title,
                R.string.security_reset_app_confirmation_subtitle,
                R.string.shared_reset,
                R.string.shared_cancel,
            ).observe(first.viewLifecycleOwner) {
                // The observed value may be null, so only an explicit true triggers the reset.
                if (it == true) {
                    first.viewModel.resetApp(second as MaterialButton)
                }
            }
            13 -> channel.media.openAlbumImages(first as app.widget.content.MediaAlbumViewHolder,
                (second as List<*>).filterIsInstance<com.quaranix.messenger.android.io.model.receive.WidgetMediaFileResponse>(), 0)
        }
    }
}
