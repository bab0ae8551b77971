/*
 * Swaps the fragment in the onboarding container. Mode 0 pushes the login screen onto the back
 * stack, so back returns to the previous screen. Any other value clears the whole back stack and
 * puts the password change screen in place with no back entry.
 */
package app.onboard

import androidx.fragment.app.FragmentManager
import com.quaranix.messenger.android.databinding.ActivityOnBoardingBinding
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity

/** Navigate to fragment where on boarding credentials are entered (either password change or login) */
class NavigateAction(
    private val activity: OnBoardingActivity,
    private val binding: ActivityOnBoardingBinding,
    private val fragment: Int
) : () -> Unit {

    override fun invoke() {
        when (fragment) {
            0 -> activity.supportFragmentManager.beginTransaction()
                .replace(binding.container.id, OnboardingLoginFragment())
                .addToBackStack(null)
                .commit()

            else -> {
                val fm = activity.supportFragmentManager
                val popCount = fm.backStackEntryCount

                // Each call with a null name and the inclusive flag queues a pop of the whole
                // stack. With two entries, three pops are queued, and once the stack is empty the
                // later ones remove nothing.
                repeat(popCount + 1) {
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }

                fm.beginTransaction()
                    .replace(binding.container.id, ChangePasswordFragment())
                    .commit()
            }
        }
    }
}
