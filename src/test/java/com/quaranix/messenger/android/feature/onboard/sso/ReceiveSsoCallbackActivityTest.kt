package com.quaranix.messenger.android.feature.onboard.sso

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import backend.Backend
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The browser's return from the SSO login: the app's address with the code opens the callback screen, which signs in. */
@RunWith(RobolectricTestRunner::class)
class ReceiveSsoCallbackActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture()

    @After
    fun stop() = net.stop()

    @Test
    fun theBrowsersReturnWithACodeSignsInAndOpensHome() {
        app.sharedPrefsStorage.setDomain(Backend.HOST)
        app.sharedPrefsStorage.settings.getString("api_context", "web").set("api")
        app.sharedPrefsStorage.settings.getString("firebase_token").set("push-token")
        val uri = "com.quaranix.winside.engage.android://sso?success=true&authorization_code=${net.backend.issueAuthCode("ada")}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(ReceiveSsoCallbackActivity::class.java.name, target.name)

        // The screen, open (here without a callback yet), gets the browser's return as a new intent: the code read is the new one.
        val controller = Robolectric.buildActivity(ReceiveSsoCallbackActivity::class.java, Intent().setClassName(app, target.name)).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val screen = controller.newIntent(intent.setClassName(app, target.name)).get()
        net.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(app.sharedPrefsStorage.isLoggedIn() && app.sharedPrefsStorage.isSsoLogin())
        assertEquals("push-token", net.backend.devicesOf(net.userId).single()["token"])
        // The user's own profile is stored, as a password sign-in stores it (the menu's header names her).
        val db = (app.component as app.di2.AppComponent2).coyoDatabase.get() as com.quaranix.messenger.android.io.persistence.CoyoDatabase
        var ownRows = -1
        kotlin.concurrent.thread { ownRows = db.query("SELECT count(*) FROM contact WHERE id = ?", arrayOf(net.userId)).use { it.moveToFirst(); it.getInt(0) } }.join()
        assertEquals(1, ownRows)
        val home = shadowOf(screen).nextStartedActivity
        assertEquals("com.quaranix.messenger.android.feature.home.HomeActivity", home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
