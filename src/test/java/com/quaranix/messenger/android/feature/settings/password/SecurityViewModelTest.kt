/*
 * Checks how the security settings view model reads lock restrictions from shared preferences and
 * keeps time through an AppLockTimeOutDelegate. Every test builds models through viewModel(),
 * which gives each new instance the same prefs and appLock. So whatever one model or the test
 * writes there is what the next model sees. Time on the lock is virtual: the delegate runs on a
 * TestScope, so nothing expires until the test advances that scope.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.content.Context
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import com.squareup.moshi.Moshi
import crypto.PasswordEncryption
import app.di2.AppComponent2
import com.quaranix.messenger.android.CoyoApplication
import errors.ErrorHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import security.PasswordComplexity
import settings.AppLockTimeOutDelegate
import translations.TranslationsRepository

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SecurityViewModelTest {

    /**
     * Runs Architecture Components background work on the test thread, so values the models post
     * can be read straight after the call.
     */
    @get:Rule
    val instantTasks = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("security", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
    private val translations = TranslationsRepository(context.resources, { emptyMap() })
    /**
     * Virtual clock for the lock delegate; its timer moves only through runCurrent and
     * advanceTimeBy.
     */
    private val scope = TestScope()
    /**
     * Built with a 60_000 ms timeout, which the time-out test measures against.
     */
    private val appLock = AppLockTimeOutDelegate(scope, 60_000)

    private fun viewModel() = SecurityViewModel(prefs, PasswordEncryption(), AppComponent2.createLogoutUseCase(ApplicationProvider.getApplicationContext<CoyoApplication>().component as AppComponent2), appLock, ErrorHandler(translations), translations)

    @Test
    fun theRestrictedComplexityHoldsOnlyWhileAnUnlockLasts() {
        prefs.settings.getBoolean("key_restriction_app_lock").set(true)
        prefs.settings.getString("key_restriction_app_password_complexity").set("HIGH")
        val locked = viewModel()
        // While locked, a fresh model reports LOW even though the stored restriction is HIGH.
        assertEquals(PasswordComplexity.LOW, locked.complexity.value)
        assertEquals(20 to 16, prefs.getEncryptedSalt().length to prefs.getEncryptedIv().length)

        locked.unlock()
        // Runs the tasks already due in the scope, so any work the unlock queued there is done
        // before the next model reads its state.
        scope.runCurrent()
        assertEquals(PasswordComplexity.HIGH, viewModel().complexity.value)
    }

    @Test
    fun anUnlockRunsOutAfterTheTimeOut() {
        val model = viewModel()
        model.unlock()
        // 30_000 of the 60_000 ms have passed, so the unlock still holds.
        scope.advanceTimeBy(30_000)
        assertTrue(appLock.isUnlocked.value!!)
        assertFalse(model.appLock.isTimedOut())

        // The total is now 61_000 ms, past the 60_000 ms timeout, so the unlock has run out.
        scope.advanceTimeBy(31_000)
        assertFalse(appLock.isUnlocked.value!!)
        assertTrue(model.appLock.isTimedOut())
    }

    @Test
    fun theSavedPasswordMatchesOnlyTheSamePassword() {
        val model = viewModel()
        model.complexity.value = PasswordComplexity.HIGH
        prefs.settings.getInteger("encryption_key_version").set(1)
        model.saveEncryptedPassword("correct horse 16")

        // Encrypting the same password again yields exactly the stored value, while a different
        // input gives null rather than some other cipher text.
        assertEquals(prefs.getEncryptedLockPassword(), model.encryptPassword("correct horse 16"))
        assertNull(model.encryptPassword("wrong"))
        // Saving also records the model's current complexity, HIGH, under the user's own key.
        assertEquals("HIGH", prefs.settings.getString("key_users_password_complexity").get())
    }
}
