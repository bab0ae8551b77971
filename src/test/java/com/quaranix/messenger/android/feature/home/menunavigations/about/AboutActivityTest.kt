/*
 * Robolectric tests for the about screen, run against one SharedPrefsStorage that both the test
 * and the screen's view model use. Each test writes settings first, then calls launch(), which
 * sets a static injector on BaseActivity that builds AboutViewModel before Robolectric starts the
 * activity. The tests check the rendered rows, the intents that taps start, and the choices
 * written back to prefs. The injector is static, so reset() clears it after every test.
 */
package com.quaranix.messenger.android.feature.home.menunavigations.about

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.test.core.app.ApplicationProvider
import app.base.ActivityInjector
import app.base.BaseActivity
import app.core.AnalyticsTracker
import app.messaging.FirebaseDataService
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.squareup.moshi.Moshi
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("about", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())

    /** Stands in for the DI graph: the view model, made before the screen first reads it. */
    private fun launch(): AboutActivity {
        // The store belongs to the activity, so a second lookup from that activity returns the
        // same AboutViewModel.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    AboutViewModel(FeatureManager(prefs), prefs, object : FirebaseDataService { override val coroutineContext = kotlin.coroutines.EmptyCoroutineContext; override fun start() = Unit; override fun refresh() = Unit },
                        AnalyticsTracker(prefs, FeatureManager(prefs), Dispatchers.Unconfined, MixpanelAPI()),
                        TranslationsRepository(context.resources, { emptyMap() })) as T
            })[AboutViewModel::class]
        }
        // setup() runs create, start and resume, so the injector must already be set here.
        return Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    @After
    fun reset() {
        // Without this, the static stub would stay set for any later test that launches a
        // BaseActivity.
        BaseActivity.injector = null
    }

    @Test
    fun termsShowOnlyWithLegalContentOnASupportedServerAndOpenForReading() {
        prefs.settings.getBoolean("key_legal_enabled").set(true)
        // The legal flag alone is not enough: no server version is stored yet, so the row stays
        // hidden.
        assertEquals(View.GONE, launch().binding.termsOfUseRow.root.visibility)

        prefs.settings.getString("backend_version_info").set("""{"major":21,"minor":2,"patch":2}""")
        // A second launch is needed because the screen reads the version only while it starts.
        val activity = launch()
        // The stored major, minor and patch are shown joined with dots: 21, 2, 2 gives "21.2.2".
        assertEquals("21.2.2", activity.binding.serverVersionRow.value.text.toString())
        activity.binding.termsOfUseRow.root.performClick()
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(AcceptTermsActivity::class.java.name, terms.component!!.className)
        // The terms screen opens in read-only mode rather than asking for acceptance.
        assertTrue(terms.getBooleanExtra("show_only_terms", false))

        activity.binding.privacyPolicyRow.root.performClick()
        assertEquals(Intent.ACTION_VIEW to context.getString(com.quaranix.winside.engage.android.R.string.privacy_policy_url),
            shadowOf(activity).nextStartedActivity.let { it.action to it.dataString })
        // The screen's own toolbar is its only bar: it shows the screen's title, and its back arrow closes the screen.
        assertEquals(null, activity.supportActionBar)
        assertEquals("About", activity.binding.toolbar.title?.toString()?.trim())
        (0 until activity.binding.toolbar.childCount).map { activity.binding.toolbar.getChildAt(it) }
            .single { it is android.widget.ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCrashReportSwitchStoresTheUsersChoice() {
        val switch = launch().binding.crashReportRow.crashReportSwitch
        // With no stored choice, the switch starts checked.
        assertTrue(switch.isChecked)
        switch.performClick()
        // The default passed here is true, so a missing key fails the check; only a stored false
        // passes.
        assertFalse(prefs.preferences.getBoolean("firebase_crashlytics_enabled_by_user", true).get())
    }
}
