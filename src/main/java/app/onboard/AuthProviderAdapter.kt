/*
 * Shows each sign-in provider as a button in a RecyclerView. Each row's label is a translated
 * "login via" string with the provider name, and a click passes that provider to the login
 * fragment's switchAuthProvider. Substrings of the provider slug pick the styling: Microsoft-like
 * providers, Google-like providers, or a plain default. The items list is a plain var with no
 * notify call, so whoever assigns it must also notify the adapter for the rows to redraw.
 */
package app.onboard

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.findViewTreeLifecycleOwner
import translations.TranslationsRepository
import app.views.setButtonIcon
import com.quaranix.messenger.android.databinding.ItemAuthProviderBinding
import com.quaranix.messenger.android.io.model.receive.AuthProvider
import com.quaranix.winside.engage.android.R

class AuthProviderAdapter(
    onAuthProviderClick: OnboardingLoginFragment,
    private val translationsRepository: TranslationsRepository
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stored under the listener interface, so only switchAuthProvider is reachable here; the
     * assignment compiles only because OnboardingLoginFragment implements
     * AuthProviderClickListener.
     */
    private val onAuthProviderClick: AuthProviderClickListener = onAuthProviderClick

    var items = listOf<AuthProvider>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AuthProviderViewHolder
        // instances.
        with(holder as AuthProviderViewHolder) {
            with (items[position]) {
                view.text = translationsRepository.getString(R.string.auth_login_via, name)
                // Applies the new label at once, so a recycled row does not show the previous
                // provider's text for a frame.
                view.executePendingBindings()

                // Inside with(items[position]), this is the AuthProvider. The listener is replaced
                // on every bind, so a recycled row reports its current provider.
                authProviderButton.setOnClickListener { onAuthProviderClick.switchAuthProvider(this) }

                // Microsoft is checked first, so a slug such as "google-365" matches on "365" and
                // gets Microsoft styling.
                if (slug.contains("microsoft") || slug.contains("office") || slug.contains("365")) {
                    // ColorStateList takes the first matching state set. Pressed comes first
                    // because a pressed button is also enabled; in the reverse order the pressed
                    // colour would never show.
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_pressed), // pressed
                        intArrayOf(android.R.attr.state_enabled)  // normal
                    )

                    val colors = intArrayOf(
                        ContextCompat.getColor(
                            authProviderButton.context,
                            R.color.microsoft365pressed
                        ),   // color when pressed
                        ContextCompat.getColor(
                            authProviderButton.context,
                            R.color.microsoft365
                        ) // normal color
                    )

                    val colorStateList = ColorStateList(states, colors)
                    authProviderButton.backgroundTintList = colorStateList
                    authProviderButton.setTextColor(authProviderButton.context.getColor(R.color.main_text_color))
                    authProviderButton.setButtonIcon(R.drawable.ic_microsoft_logo, R.dimen.onboard_auth_button_size)
                } else {
                    // The two G Suite spellings match anywhere in the slug, but Google must match
                    // exactly: "google" qualifies, while "google-oauth" falls through to the
                    // default.
                    if (slug.contains("gsuite") || slug.contains("g-suite") || slug.contentEquals("google")) {
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_pressed), // pressed
                            intArrayOf(android.R.attr.state_enabled)  // normal
                        )

                        val colors = intArrayOf(
                            ContextCompat.getColor(
                                authProviderButton.context,
                                R.color.google_auth_pressed
                            ),   // color when pressed
                            ContextCompat.getColor(
                                authProviderButton.context,
                                R.color.google_auth_normal
                            ) // normal color
                        )

                        val colorStateList = ColorStateList(states, colors)
                        authProviderButton.backgroundTintList = colorStateList
                        authProviderButton.setTextColor(authProviderButton.context.getColor(R.color.white))
                        authProviderButton.setButtonIcon(
                            R.drawable.common_google_signin_btn_icon_dark,
                            R.dimen.onboard_auth_button_size
                        )
                    } else {
                        // Only the text colour is set here; the background tint and icon are left
                        // as they are.
                        authProviderButton.setTextColor(authProviderButton.context.getColor(R.color.white))
                    }
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =  ItemAuthProviderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Gives the row's data binding a lifecycle owner from the parent's view tree, so
        // observable values in the row layout can update.
        binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
        return AuthProviderViewHolder(
            binding,
            onAuthProviderClick,
            translationsRepository
        )
    }

}
