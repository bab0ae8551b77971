/*
 * Reacts to a value delivered as a callback, either by filling the login fragment's provider list
 * or by showing an error message. The action field, fixed by the two secondary constructors, picks
 * the branch: 0 treats the value as a list of providers, and any other value treats it as a
 * string. Both branches write straight into views of the given binding.
 */
package app.onboard

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.quaranix.messenger.android.databinding.FragmentOnBoardingLoginBinding as FragmentOnboardingLoginBinding
import com.quaranix.messenger.android.io.model.receive.AuthProvider

class OnboardingObserver(
    val fragment: OnboardingLoginFragment,
    val binding:FragmentOnboardingLoginBinding,
    val action:Int,
) : (Any?) -> Unit {

    /** Kind 0: the provider list. */
    constructor(fragment: OnboardingLoginFragment, binding: FragmentOnboardingLoginBinding) : this(fragment, binding, 0)

    /** Kind 1: an error message. */
    constructor(binding: FragmentOnboardingLoginBinding, fragment: OnboardingLoginFragment) : this(fragment, binding, 1)

    override fun invoke(it:Any?) {
        when (action) {
            0 -> {
                val authProviders = it as List<AuthProvider>?
                fragment.adapter.value.items = authProviders!!
                fragment.adapter.value.notifyDataSetChanged()

                // With keycloak enabled the list's visibility is left as it is and the switch
                // button gets a listener holding this list; otherwise, for example, zero providers
                // gives GONE and one or more gives VISIBLE.
                if (fragment.sharedPrefsStorage.isKeycloakEnabled())
                    binding.switchButton.setOnClickListener(SwitchClickListener(0, authProviders, fragment))
                else
                    binding.authProviderList.visibility =
                        if (authProviders.isNullOrEmpty())
                            View.GONE
                        else
                            View.VISIBLE
            }
            else -> {
                // Any value that is not a String makes this cast throw.
                val errorMessage = it as String
                binding.loginErrorTextView.visibility = View.VISIBLE
                binding.loginErrorTextView.setText(errorMessage)
                // Way to manually request accessibility focus to region with error message.
                binding.loginErrorTextView.requestFocus()
                binding.loginErrorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                binding.loginErrorTextView.announceForAccessibility(binding.loginErrorTextView.text)
            }
        }
    }
}
