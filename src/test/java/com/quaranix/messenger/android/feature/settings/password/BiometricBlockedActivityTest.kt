/*
 * Opens the biometric-blocked screen from the application's graph with an intent whose optional
 * error code picks the message and button. open builds the activity and idles the main looper so
 * posted text updates land; texts reads message and button as one pair, so each case is a single
 * comparison. Koin's global context is stopped after each test so it does not carry into the next.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The biometrics-blocked screen: its message and button follow the error code; the button closes the app's screens. */
@RunWith(RobolectricTestRunner::class)
class BiometricBlockedActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    @After
    fun stop() = stopKoin()

    /**
     * A null code leaves the extra out entirely, which the screen treats as its own case.
     */
    private fun open(code: Int?): BiometricBlockedActivity {
        val intent = Intent(app, BiometricBlockedActivity::class.java)
        code?.let { intent.putExtra("biometric_error_code", it) }
        return Robolectric.buildActivity(BiometricBlockedActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun BiometricBlockedActivity.texts() =
        findViewById<TextView>(R.id.txtMsg).text.toString() to findViewById<TextView>(R.id.btnContinue).text.toString()

    @Test
    fun eachErrorCodeHasItsMessageAndButton() {
        // Code 1 gives too many attempts with try again, 2 gives try later with close, 3 gives
        // biometrics not found with continue.
        assertEquals(app.getString(R.string.biometric_android_error_too_many_attempts) to app.getString(R.string.shared_try_again), open(1).texts())
        assertEquals(app.getString(R.string.biometric_android_error_try_again_later) to app.getString(R.string.shared_close), open(2).texts())
        assertEquals(app.getString(R.string.biometric_android_error_biometric_not_found) to app.getString(R.string.shared_continue), open(3).texts())
    }

    @Test
    fun withoutACodeBiometricsAreMandatoryAndTheButtonClosesTheScreens() {
        val screen = open(null)
        assertEquals(app.getString(R.string.biometric_android_mandatory_message) to app.getString(R.string.shared_continue), screen.texts())
        screen.findViewById<TextView>(R.id.btnContinue).performClick()
        // The button finishes the screen; isFinishing turns true at once, without idling.
        assertTrue(screen.isFinishing)
    }
}
