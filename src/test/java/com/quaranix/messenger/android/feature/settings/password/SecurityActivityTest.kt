/*
 * Runs the lock screen end to end on the application's real graph and preferences. The security
 * activity hosts password fragments whose state (set, confirm, unlock, disable) comes from intent
 * extras or from the flow itself. open builds the activity with the given extras, idles the main
 * looper and returns the topmost PasswordFragment; type and submit drive the PIN and password
 * inputs; confirmScreen finds the newest fragment on the same manager. stored writes an encrypted
 * password through a set-password fragment's view model before a test opens the lock. The tests
 * cover length rules, confirmation, counted wrong attempts and the reset, disabling, the unlock's
 * time-out, rows, touches, and biometrics.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import passcode.PasswordState
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lock screen, filled from the application's graph: set and confirm a PIN, unlock with it, disable it. */
@RunWith(RobolectricTestRunner::class)
class SecurityActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val prefs = app.sharedPrefsStorage

    /**
     * Always sets EXTRA_FORCE_UNLOCK to true first; the caller's extras come after it, so a pair
     * with the same key overrides it.
     */
    private fun open(vararg extras: Pair<String, Any>): PasswordFragment {
        val intent = Intent(app, SecurityActivity::class.java).putExtra(SecurityActivity.EXTRA_FORCE_UNLOCK, true)
        // Only Boolean and String values are handled; any other type fails the cast.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        val activity = Robolectric.buildActivity(SecurityActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // last() picks the most recently added password fragment and throws if there is none.
        return activity.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last()
    }

    /**
     * Setting the text is enough: at the required length the PIN submits itself, as the first test
     * shows. Idling runs the fragment transaction that follows.
     */
    private fun PasswordFragment.type(pin: String) {
        binding.inputPin.setText(pin)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A password has no fixed length, so it is submitted through the Done editor action.
     */
    private fun PasswordFragment.submit(password: String) {
        binding.inputPassword.editText!!.setText(password)
        binding.inputPassword.editText!!.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A good first entry pushes a confirmation fragment on the same manager; if none was pushed,
     * this returns the fragment itself, which is why state checks read SET_PASSWORD.
     */
    private fun PasswordFragment.confirmScreen() = parentFragmentManager.fragments.filterIsInstance<PasswordFragment>().last()

    // The JVM's PBE key factory hands back the password's own bytes as the key, so stored passwords here are 16 characters.
    private fun stored(password: String, complexity: String = "LOW") =
        open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to complexity)
            .viewModel.saveEncryptedPassword(password)

    @Test
    fun aPinIsSubmittedAtFourDigitsOrSixForMediumAndAMismatchedConfirmationStoresNothing() {
        // At MEDIUM, five digits do nothing and six move on to confirmation.
        val medium = open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to "MEDIUM")
        medium.type("12345")
        assertEquals(PasswordState.SET_PASSWORD, medium.confirmScreen().passwordState)
        medium.type("123456")
        assertEquals(PasswordState.CONFIRM_PASSWORD, medium.confirmScreen().passwordState)

        // With no complexity extra, four digits are needed: three do nothing, four move on.
        val first = open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_CHANGE_PASSWORD to true)
        first.type("123")
        assertEquals(PasswordState.SET_PASSWORD, first.confirmScreen().passwordState)
        first.type("1234")
        val confirm = first.confirmScreen()
        assertEquals(PasswordState.CONFIRM_PASSWORD, confirm.passwordState)
        // A confirmation that differs stores nothing and shows the mismatch error.
        confirm.type("4321")
        assertEquals("", prefs.getEncryptedLockPassword())
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.security_passcodes_do_not_match_error), confirm.binding.errorText.text.toString())
        // A mismatch while setting is not counted as a wrong unlock attempt.
        assertEquals(0, prefs.getInvalidAppUnlockAttempts())
    }

    @Test
    fun aPasswordTypedTwiceIsStoredEncrypted() {
        // HIGH complexity uses the password field instead of the PIN.
        val first = open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to "HIGH",
            PasswordFragment.KEY_CHANGE_PASSWORD to true)
        first.submit("correct horse 16")
        val confirm = first.confirmScreen()
        assertEquals(PasswordState.CONFIRM_PASSWORD, confirm.passwordState)

        confirm.submit("correct horse 16")
        val saved = prefs.getEncryptedLockPassword()
        // Stored, and not as plain text.
        assertTrue(saved.isNotEmpty() && "correct horse" !in saved)
        // Encrypting the same password gives the same stored value, which later tests use to
        // compare.
        assertEquals(saved, confirm.viewModel.encryptPassword("correct horse 16"))
        assertTrue(confirm.requireActivity().isFinishing)
    }

    @Test
    fun thePasswordFieldsEndIconIsShownAndSubmits() {
        val first = open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to "HIGH")
        // Typing alone does not submit; the end icon, once visible, submits like Done.
        first.binding.inputPassword.editText!!.setText("correct horse 16")
        assertTrue("the password field shows an end icon", first.binding.inputPassword.isEndIconVisible)
        first.binding.inputPassword.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PasswordState.CONFIRM_PASSWORD, first.confirmScreen().passwordState)
    }

    @Test
    fun aPasswordShorterThanEightCharactersIsRefusedWithItsRule() {
        val first = open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to "HIGH")
        // Five characters are under the eight required: the screen stays on setting and shows the
        // rule.
        first.submit("horse")
        assertEquals(PasswordState.SET_PASSWORD, first.confirmScreen().passwordState)
        assertEquals("Password must be at least 8 characters long", first.binding.errorText.text.toString())
        assertEquals(View.VISIBLE, first.binding.errorText.visibility)
    }

    /** The fifth wrong PIN leaves only the reset, which, confirmed, signs out and turns the lock off. */
    @Test
    fun wrongPinsCountAndTheFifthLeavesOnlyTheResetOfTheApp() {
        stored("correct horse 16")
        // Signed in, so the reset has a sign-out to do.
        prefs.setLoggedIn(true)
        // No extras besides the forced unlock, with a password stored, gives the unlock state.
        val lock = open()
        assertEquals(PasswordState.UNLOCK, lock.passwordState)
        // Five attempts are allowed: one wrong PIN leaves 5 − 1 = 4, the error mentions it, and
        // the field is cleared.
        lock.type("9999")
        assertEquals(1, prefs.getInvalidAppUnlockAttempts())
        assertTrue(lock.binding.errorText.text.contains("4"))
        assertEquals("", lock.binding.inputPin.text.toString())
        // Four wrong in all leaves one attempt.
        repeat(3) { lock.type("9999") }
        assertEquals("Attempts left: 1", lock.binding.errorText.text.toString())
        // The fifth disables the PIN field and shows only the reset; the screen stays open.
        lock.type("9999")
        assertEquals(5, prefs.getInvalidAppUnlockAttempts())
        assertFalse(lock.binding.inputPin.isEnabled)
        assertEquals(View.VISIBLE, lock.binding.resetButton.visibility)
        assertFalse(lock.requireActivity().isFinishing)

        lock.binding.resetButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The reset first asks for confirmation in a dialog.
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns, so the first non-null one is kept
        // while polling.
        NetworkFixture.waitFor { next = next ?: shadowOf(lock.requireActivity()).nextStartedActivity; next != null }
        // The confirmed reset opens onboarding, signs out, turns the lock off and zeroes the
        // counter.
        assertEquals(com.quaranix.messenger.android.feature.onboard.OnBoardingActivity::class.java.name, next!!.component!!.className)
        assertFalse(prefs.isLoggedIn())
        assertFalse(prefs.isAppLockEnabled())
        assertEquals(0, prefs.getInvalidAppUnlockAttempts())
    }

    @Test
    fun theRightPasswordDisablesTheLockAndClearsIt() {
        stored("correct horse 16", "HIGH")
        val disable = open(PasswordFragment.KEY_PASSWORD_STATE to "DISABLE_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to "HIGH")
        // A wrong password leaves the stored one in place and counts one attempt.
        disable.submit("wrong horse 16!!")
        assertTrue(prefs.getEncryptedLockPassword().isNotEmpty())
        assertEquals(1, prefs.getInvalidAppUnlockAttempts())
        // The right one clears the stored password and finishes the screen.
        disable.submit("correct horse 16")
        assertEquals("", prefs.getEncryptedLockPassword())
        assertTrue(disable.requireActivity().isFinishing)
    }

    /** Shortly after the app was unlocked, the settings' security row still asks for the password: a wrong one is refused, not stored. */
    @Test
    fun withinTheUnlocksTimeOutTheSettingsSecurityRowRefusesAWrongPassword() {
        stored("correct horse 16", "HIGH")
        open().submit("correct horse 16") // the start's unlock: its time-out now runs
        // The settings screen is built on the application's graph, so its security row asks for
        // the stored password.
        val settings = Robolectric.buildActivity(com.quaranix.messenger.android.feature.settings.SettingsActivity::class.java).setup().get()
        settings.binding.securityItem.root.performClick()
        // The lock is built from the intent the settings row started.
        val lock = Robolectric.buildActivity(SecurityActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last()
        lock.submit("wrong horse 16!!")
        // The wrong password keeps the screen unlocking and counts one attempt.
        assertEquals(PasswordState.UNLOCK to 1, lock.passwordState to prefs.getInvalidAppUnlockAttempts())
        // The stored password is unchanged.
        assertEquals(lock.viewModel.encryptPassword("correct horse 16"), prefs.getEncryptedLockPassword())
    }

    @Test
    fun theSecurityRowsOpenThePasswordScreenToTurnTheLockOnChangeItOrTurnItOff() {
        // Stored for the user, so the screens these rows open use the password field.
        prefs.settings.getString("key_users_password_complexity", "LOW").set("HIGH")
        // EXTRA_FORCE_UNLOCK false opens the rows rather than a lock.
        val rows = { Robolectric.buildActivity(SecurityActivity::class.java, Intent(app, SecurityActivity::class.java)
            .putExtra(SecurityActivity.EXTRA_FORCE_UNLOCK, false)).setup().get().also { shadowOf(Looper.getMainLooper()).idle() } }
        // Clicks a row, idles so the fragment transaction runs, and returns the password fragment
        // it pushed.
        fun SecurityActivity.tap(row: Int) = findViewById<View>(row).performClick().let {
            shadowOf(Looper.getMainLooper()).idle()
            supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last()
        }

        val screen = rows()
        // The bar reads the screen's title alone.
        val bar = screen.findViewById<android.view.ViewGroup>(com.quaranix.winside.engage.android.R.id.toolbar)
        // Only visible, non-empty TextViews count; Security is the only one.
        assertEquals(listOf("Security"), (0 until bar.childCount).map { bar.getChildAt(it) }
            .filter { it is android.widget.TextView && it.isShown && it.text.isNotEmpty() }.map { (it as android.widget.TextView).text.toString() })
        // With no password stored, this row turns the lock on.
        val first = screen.tap(com.quaranix.winside.engage.android.R.id.securityRLChangePasscodeLayout)
        assertEquals(PasswordState.SET_PASSWORD, first.passwordState)
        first.submit("correct horse 16")
        first.confirmScreen().submit("correct horse 16")
        assertEquals(first.viewModel.encryptPassword("correct horse 16"), prefs.getEncryptedLockPassword())
        // Once the password is confirmed and stored, the rows screen finishes.
        assertTrue(screen.isFinishing)

        // With a password stored, this row opens setting in change mode.
        val change = rows().tap(com.quaranix.winside.engage.android.R.id.securityRLChangePasscodeRestoreLayout)
        assertEquals(PasswordState.SET_PASSWORD to true, change.passwordState to change.isChangingPassword)
        // The row that turned the lock on now opens disabling, since a password is stored.
        assertEquals(PasswordState.DISABLE_PASSWORD, rows().tap(com.quaranix.winside.engage.android.R.id.securityRLChangePasscodeLayout).passwordState)
    }

    @Test
    fun thePasswordScreenCoversTheRowsItOpensOverSoATapOnItDoesNotReachThem() {
        // visible() attaches the window so touches sent to the decor view are hit-tested against
        // real positions.
        val screen = Robolectric.buildActivity(SecurityActivity::class.java, Intent(app, SecurityActivity::class.java)
            .putExtra(SecurityActivity.EXTRA_FORCE_UNLOCK, false)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val row = screen.findViewById<View>(com.quaranix.winside.engage.android.R.id.securityRLChangePasscodeLayout)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // A tap on the password screen, where the turn-on row lies beneath it, stays on the password screen.
        val at = IntArray(2).also(row::getLocationInWindow)
        val (x, y) = at[0] + row.width / 2f to at[1] + row.height / 2f
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            // Each event has down and event time 0 and no meta state.
            screen.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Still one password fragment: the tap did not reach the row to push another.
        assertEquals(1, screen.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().size)
    }

    @Test
    fun onceTheUnlockHasRunOutTheNextStartAsksForThePasswordAgain() {
        stored("correct horse 16", "HIGH")
        // Each start builds the launcher activity and returns the intent it starts.
        val start = {
            val launcher = Robolectric.buildActivity(com.quaranix.messenger.android.feature.main.MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(launcher).nextStartedActivity
        }
        val lock = start()
        // With a password stored, the first start goes to the lock.
        assertEquals(SecurityActivity::class.java.name, lock.component!!.className)
        val unlock = Robolectric.buildActivity(SecurityActivity::class.java, lock).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        unlock.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last().submit("correct horse 16")
        assertTrue(unlock.isFinishing)
        // Within the unlock's time-out the app opens at once; after it, the lock screen asks again.
        assertFalse(start().component!!.className == SecurityActivity::class.java.name)
        // Advances the looper's clock six minutes, past the unlock's time-out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(6))
        assertEquals(SecurityActivity::class.java.name, start().component!!.className)
    }

    @Test
    fun aScreenTheUserReturnsToAfterTheUnlockHasRunOutOpensTheLock() {
        stored("correct horse 16", "HIGH")
        prefs.setLoggedIn(true)
        // Opens straight to unlocking, marked as the unlock at the app's start.
        val lock = Intent(app, SecurityActivity::class.java).putExtra(SecurityActivity.EXTRA_GO_TO_UNLOCK, true).putExtra("key_initial_unlock", true)
        val unlock = Robolectric.buildActivity(SecurityActivity::class.java, lock).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        unlock.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last().submit("correct horse 16")
        // Clears intents left by the unlock so only the bookmark screen's are read.
        shadowOf(app).clearNextStartedActivities()
        val screen = Robolectric.buildActivity(com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Just after the unlock the bookmark screen starts nothing.
        assertEquals(null, shadowOf(screen.get()).nextStartedActivity)
        // The screen goes to the background, the clock moves past the time-out, and the screen
        // comes back, which opens the lock.
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(6))
        screen.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SecurityActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    /** The settings' security row asks for the password; the right one opens the security settings' rows. */
    @Test
    fun theRightPasswordAtTheSettingsSecurityRowOpensTheSecuritySettings() {
        stored("correct horse 16", "HIGH")
        prefs.setLoggedIn(true)
        val settings = Robolectric.buildActivity(com.quaranix.messenger.android.feature.settings.SettingsActivity::class.java).setup().get()
        settings.binding.securityItem.root.performClick()
        val lockScreen = Robolectric.buildActivity(SecurityActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        lockScreen.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last().submit("correct horse 16")
        // The right password finishes the lock screen.
        assertTrue(lockScreen.isFinishing)
        // The next screen is started through the application, not the lock activity, so its intent
        // is read from the application's shadow.
        val rows = Robolectric.buildActivity(SecurityActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // It holds only the security settings fragment, no password fragment.
        assertEquals(listOf(security.SecurityFragment::class.java), rows.supportFragmentManager.fragments.map { it.javaClass })
    }

    /** Biometrics allowed by policy but none enrolled: once the new password is confirmed, the screen offers the biometric set-up; yes opens the system's enrolment. */
    @Test
    fun withBiometricsAllowedButNoneEnrolledTheConfirmedPasswordOffersTheBiometricSetUp() {
        // The policy allows biometrics.
        prefs.settings.getBoolean("key_restriction_allow_biometrics", false).set(true)
        // Robolectric's biometric manager answers a set non-zero authenticator type as the result: none enrolled.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java),
        ).setAuthenticatorType(android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        val first = open(PasswordFragment.KEY_PASSWORD_STATE to "SET_PASSWORD", PasswordFragment.KEY_PASSWORD_COMPLEXITY to "HIGH")
        first.submit("correct horse 16")
        val confirm = first.confirmScreen()
        confirm.submit("correct horse 16")
        // The password is stored before the offer is shown.
        assertTrue(prefs.getEncryptedLockPassword().isNotEmpty())

        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.biometric_android_setup_dialog_title),
            dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.biometric_android_setup_dialog_text),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.biometric_android_setup_dialog_positive_button),
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.biometric_android_setup_dialog_negative_button),
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).text.toString())

        // Yes opens the system's biometric enrolment.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.provider.Settings.ACTION_BIOMETRIC_ENROLL, shadowOf(confirm.requireActivity()).nextStartedActivity.action)
    }

    /** Under the forced biometric policy a failed prompt opens the blocked screen with its reason: a lockout's, no biometrics'. */
    @Test
    fun aFailedBiometricPromptUnderTheForcedPolicySaysWhy() {
        // The forced-biometric policy is on for every unlock screen built below.
        prefs.settings.getBoolean("key_forced_biometric_unlock", false).set(true)
        // Builds an unlock screen, hands the prompt's error straight to the screen's callback,
        // follows the intent it starts to the blocked screen, and returns that screen's message.
        fun blockedMessageFor(promptError: Int): String {
            val intent = Intent(app, SecurityActivity::class.java).putExtra(SecurityActivity.EXTRA_GO_TO_UNLOCK, true)
            val lock = Robolectric.buildActivity(SecurityActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // What the system's prompt hands the screen's callback when it fails.
            passcode.AuthCallback(lock.supportFragmentManager.fragments.filterIsInstance<PasswordFragment>().last(), false, false)
                .onAuthenticationError(promptError, "error")
            shadowOf(Looper.getMainLooper()).idle()
            val blocked = Robolectric.buildActivity(BiometricBlockedActivity::class.java, shadowOf(lock).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return blocked.findViewById<android.widget.TextView>(com.quaranix.winside.engage.android.R.id.txtMsg).text.toString()
        }
        // A lockout gives the too-many-attempts message; unavailable hardware gives the
        // biometrics-not-found one.
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.biometric_android_error_too_many_attempts),
            blockedMessageFor(androidx.biometric.BiometricPrompt.ERROR_LOCKOUT))
        assertEquals(app.getString(com.quaranix.winside.engage.android.R.string.biometric_android_error_biometric_not_found),
            blockedMessageFor(androidx.biometric.BiometricPrompt.ERROR_HW_UNAVAILABLE))
    }
}
