/*
 * On each call returns the login fragment's activity for action 0, or a freshly built provider
 * adapter for any other action.
 */
package app.onboard

class FragmentLazyProvider(val fragment: OnboardingLoginFragment, val action:Int): () -> Any {

    override fun invoke() : Any =
        when (action) {

            0 -> fragment.requireActivity()
            else -> AuthProviderAdapter(fragment, fragment.translationsRepository)
    }

}
