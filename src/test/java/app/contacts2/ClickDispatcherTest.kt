/*
 * Drives the onboarding change-password screen that an enforced password change opens, through its
 * three inputs and its save and back buttons. open sets the enforce flag before the activity
 * starts, waits for the fragment and binds its existing view. save fills the fields, clicks save
 * and idles the main looper, and error reads the error text only while it is visible. The local
 * checks come before any request, and a save the server accepts clears the enforced flag and
 * starts the home screen.
 */
package app.contacts2

import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.network.NetworkFixture
import app.onboard.ChangePasswordFragment
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.databinding.FragmentOnBoardingChangePasswordBinding
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClickDispatcherTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    init {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    @After
    fun stop() = net.stop()

    /** The onboarding password screen as an enforced change opens it (its model the sign-in screen's, from the graph), and its save click (ClickDispatcher 27). */
    private fun open(): Pair<ChangePasswordFragment, FragmentOnBoardingChangePasswordBinding> {
        // The flag must be set before the activity is built, since it is what brings up the
        // change-password fragment.
        app.sharedPrefsStorage.settings.getBoolean("enforce_password_change", false).set(true)
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        // The fragment is added asynchronously, so the test polls until the container holds it.
        net.waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ChangePasswordFragment }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as ChangePasswordFragment
        return fragment to FragmentOnBoardingChangePasswordBinding.bind(fragment.requireView())
    }

    private fun save(screen: Pair<ChangePasswordFragment, FragmentOnBoardingChangePasswordBinding>, current: String, new: String, confirm: String) {
        val binding = screen.second
        binding.currentPasswordInput.setText(current)
        binding.newPasswordInput.setText(new)
        binding.confirmPasswordInput.setText(confirm)
        binding.saveButton.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * A hidden error view counts as no error, whatever text it still holds.
     */
    private fun error(binding: FragmentOnBoardingChangePasswordBinding) =
        if (binding.errorTextView.visibility == View.VISIBLE) binding.errorTextView.text.toString() else null

    @Test
    fun theChecksRunInOrderMismatchThenPatternThenNewEqualsCurrent() {
        // The pattern asks for at least eight characters.
        app.sharedPrefsStorage.settings.getString("key_password_pattern", "").set(".{8,}")
        val screen = open()
        // New and confirm differ, and the mismatch is reported first although "short" would also
        // fail the pattern.
        save(screen, "short", "short", "other")
        assertEquals(app.getString(R.string.auth_change_password_do_not_match_error), error(screen.second))
        // Matching but only five characters long, so the pattern check fails next.
        save(screen, "short", "short", "short")
        assertEquals(app.getString(R.string.auth_change_password_min_length_requirement_error), error(screen.second))
        // Ten characters and matching, but the new password equals the current one.
        save(screen, "longsecret", "longsecret", "longsecret")
        assertEquals(app.getString(R.string.auth_change_password_generic_error), error(screen.second))

        // Typing in any of the fields hides the last attempt's error.
        screen.second.confirmPasswordInput.setText("longsecret2")
        assertEquals(null, error(screen.second))
    }

    @Test
    fun theServerRejectsAWrongCurrentPasswordAndTakesTheRightOneThenHomeOpens() {
        app.sharedPrefsStorage.settings.getString("key_password_pattern", "").set(".{8,}")
        val screen = open()
        // A stale permission set is stored now, so the end of the test can show it is replaced.
        app.sharedPrefsStorage.settings.getStringSet("global_permissions").set(setOf("STALE"))
        // The fixture backend refuses "wrong" as the current password, and the error arrives only
        // after its answer.
        save(screen, "wrong", "newsecret1", "newsecret1")
        val incorrect = app.getString(R.string.auth_change_password_incorrect_old_password_error)
        net.waitFor { error(screen.second) == incorrect }

        save(screen, "secret", "newsecret1", "newsecret1")
        // A web login with the new password succeeding shows the server stored it.
        net.waitFor { net.onboardApi.webLogin("ada", "newsecret1").blockingGet().isSuccessful }
        assertEquals(null, error(screen.second))
        // The enforced change is over: the flag goes and the home screen opens.
        val activity = screen.first.requireActivity()
        net.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(false, app.sharedPrefsStorage.isPasswordChangeEnforced())
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The permissions held before are the signed-in user's own now, as after a sign-in without the change.
        net.waitFor { app.sharedPrefsStorage.getGlobalPermissions() == backend.Backend.DEFAULT_PERMISSIONS }
    }

    @Test
    fun backLeavesTheScreen() {
        val (fragment, binding) = open()
        // The back button finishes the onboarding activity.
        binding.backButton.performClick()
        assertEquals(true, fragment.requireActivity().isFinishing)
    }
}
