package com.quaranix.messenger.android.feature.terms

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The terms screen as the app opens it (its members and model from the graph): the server's terms show; accepting closes it. */
@RunWith(RobolectricTestRunner::class)
class AcceptTermsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    @Test
    fun theServersTermsShowAndAcceptingClosesTheScreen() {
        net.backend.terms = "<p>Be kind</p>"
        val screen = Robolectric.buildActivity(AcceptTermsActivity::class.java).setup().get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.webView))
        net.waitFor { web.lastLoadDataWithBaseURL?.data == "<p>Be kind</p>" }
        // The screen's own toolbar, titled, is its only bar.
        assertEquals(null to "Terms of use", screen.supportActionBar to screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title?.toString())

        screen.findViewById<android.view.View>(R.id.acceptButton).performClick()
        net.waitFor { screen.isFinishing }
    }
}
