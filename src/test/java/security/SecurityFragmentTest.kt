/*
 * Tests which rows SecurityFragment shows, based on flags stored in a SharedPrefsStorage on the
 * "security" preferences file. The init block sets the static BaseBindingFragment.injector, so the
 * fragment gets these prefs and a SecurityViewModel built on the same prefs; @After sets it back
 * to null. The biometric manager shadow reports a strong biometric that can authenticate, so in
 * these tests a hidden biometric row follows the stored passcode and restriction flags. show()
 * hosts the fragment in a plain FragmentActivity and returns its view once the main looper has
 * gone idle.
 */
package security

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.test.core.app.ApplicationProvider
import app.base.BaseBindingFragment
import app.base.FragmentInjector
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.feature.settings.password.SecurityViewModel
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.Moshi
import crypto.PasswordEncryption
import app.di2.AppComponent2
import com.quaranix.messenger.android.CoyoApplication
import errors.ErrorHandler
import kotlin.reflect.KClass
import kotlinx.coroutines.test.TestScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import settings.AppLockTimeOutDelegate
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class SecurityFragmentTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("security", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
    /**
     * Translations come from an empty map, so the visible titles asserted below come from the
     * app's resources.
     */
    private val translations = TranslationsRepository(context.resources, { emptyMap() })

    init {
        // The injector is static, so it is set for every test instance and cleared in @After. The
        // cast fails for any fragment other than SecurityFragment.
        BaseBindingFragment.injector = FragmentInjector { fragment, _ ->
            (fragment as SecurityFragment).sharedPrefsStorage = prefs
            // The view model lives in the fragment's own ViewModelStore and reads the same prefs
            // the test writes. Its logout use case comes from the app graph, and its lock timeout
            // runs on a TestScope.
            ViewModelProvider.create(fragment.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    SecurityViewModel(prefs, PasswordEncryption(), AppComponent2.createLogoutUseCase(ApplicationProvider.getApplicationContext<CoyoApplication>().component as AppComponent2), AppLockTimeOutDelegate(TestScope()),
                        ErrorHandler(translations), translations) as T
            })[SecurityViewModel::class]
        }
        // The shadow must report a biometric that can authenticate, with a strong authenticator
        // type.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
    }

    @After
    fun stop() {
        BaseBindingFragment.injector = null
    }

    private fun show(): View {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup() creates the activity, so the fragment inflates under the
        // app theme.
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val fragment = SecurityFragment()
        // commitNow adds the fragment synchronously, and the looper idle then runs the work it
        // posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    private fun View.row(id: Int) = findViewById<View>(id)

    /**
     * Each row holds a title view with the same id, so the title is looked up inside the given
     * row.
     */
    private fun View.title(id: Int) = row(id).findViewById<android.widget.TextView>(R.id.securityCLTitle).text.toString()

    @Test
    fun withoutAPasscodeOnlyTheTurnOnRowShows() {
        // Allowing biometrics is not enough: with no stored password, only the turn-on row shows.
        prefs.settings.getBoolean("key_restriction_allow_biometrics").set(true)
        val view = show()

        assertEquals("Turn passcode on", view.title(R.id.securityRLChangePasscodeLayout))
        assertEquals(View.VISIBLE, view.row(R.id.securityRLChangePasscodeLayout).visibility)
        assertEquals(View.GONE, view.row(R.id.securityRLChangePasscodeRestoreLayout).visibility)
        assertEquals(View.GONE, view.row(R.id.securityRLBiometric).visibility)
    }

    @Test
    fun withARestrictedPasscodeTheSwitchShowsTheStoredStateAndStoresItsChange() {
        // A stored encrypted password counts as a passcode being set, which turns the title into
        // "Turn passcode off".
        prefs.settings.getString("key_encrypted_lock_password").set("stored")
        prefs.settings.getBoolean("key_restriction_app_lock").set(true)
        prefs.settings.getBoolean("key_restriction_allow_biometrics").set(true)
        prefs.setBiometricUnlockEnabled(true)
        val view = show()

        assertEquals("Turn passcode off", view.title(R.id.securityRLChangePasscodeLayout))
        // The app-lock restriction hides the change row and shows the restore row in its place.
        assertEquals(View.GONE, view.row(R.id.securityRLChangePasscodeLayout).visibility)
        assertEquals(View.VISIBLE, view.row(R.id.securityRLChangePasscodeRestoreLayout).visibility)
        assertEquals(View.VISIBLE, view.row(R.id.securityRLBiometric).visibility)
        val switch = view.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.securitySCUseDeviceBiometric)
        assertTrue(switch.isChecked)
        // The click unchecks the switch and stores the change at once, so the prefs read false.
        switch.performClick()
        assertFalse(prefs.isBiometricUnlockEnabled())
    }

    @Test
    fun biometricsNotAllowedByTheRestrictionsHideTheSwitch() {
        // A passcode is set, but without the allow-biometrics restriction the biometric row stays
        // hidden.
        prefs.settings.getString("key_encrypted_lock_password").set("stored")
        val view = show()

        assertEquals(View.VISIBLE, view.row(R.id.securityRLChangePasscodeRestoreLayout).visibility)
        assertEquals(View.GONE, view.row(R.id.securityRLBiometric).visibility)
    }
}
