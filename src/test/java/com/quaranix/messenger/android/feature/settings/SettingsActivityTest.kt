/*
 * Exercises the settings screen with a hand-built view model: preferences in a shared-preferences
 * file, an in-memory Room database, and a translations repository with no downloaded texts. launch
 * installs BaseActivity.injector before building the activity so its members and view model exist
 * before first use. reset clears the injector and closes the database after each test. The tests
 * click rows and read the intents captured by Robolectric's shadow, check that the notifications
 * row follows the push flag, and cover the security row's visibility and the reminder frequency
 * picker on the tenant host.
 */
package com.quaranix.messenger.android.feature.settings

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.base.BaseActivity
import app.core.AnalyticsTracker
import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import app.di2.AppComponent2
import com.quaranix.messenger.android.CoyoApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.quaranix.messenger.android.feature.settings.password.SecurityActivity
import com.quaranix.winside.engage.android.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import translations.TranslationsRepository
import android.view.View

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Backed by a real SharedPreferences file, so a test can set flags before launch and read what
     * the screen stored afterwards.
     */
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("settings", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
    /**
     * Room refuses queries on the main thread unless allowed, and Robolectric runs the activity
     * there.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    /** Stands in for the DI graph: the activity's members and its view model, made before first use. */
    private fun launch(): SettingsActivity {
        // The injector is static, so reset clears it after each test.
        BaseActivity.injector = app.base.ActivityInjector { activity, _ ->
            activity as SettingsActivity
            activity.sharedPrefsStorage = prefs
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : androidx.lifecycle.ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    SettingsViewModel(db.contactDao(), prefs, AndroidSchedulers.mainThread(), AppComponent2.createLogoutUseCase(ApplicationProvider.getApplicationContext<CoyoApplication>().component as AppComponent2), Dispatchers.Unconfined,
                        TranslationsRepository(context.resources, { emptyMap() }),
                        AnalyticsTracker(prefs, FeatureManager(prefs), Dispatchers.Unconfined, MixpanelAPI())) as T
            })[SettingsViewModel::class]
        }
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    @After
    fun reset() {
        BaseActivity.injector = null
        db.close()
    }

    @Test
    fun eachRowOpensItsScreen() {
        // Set before launch so the security row is shown; withoutSecurityTheRowIsHidden covers the
        // other case.
        prefs.settings.getBoolean("key_security_available").set(true)
        val activity = launch()
        // The shadow queues every started intent; each nextStartedActivity call removes and
        // returns the oldest, so the checks below follow the click order.
        val started = shadowOf(activity)
        // The screen's own toolbar is its only bar.
        assertEquals(null, activity.supportActionBar)

        activity.binding.securityItem.root.performClick()
        val security = started.nextStartedActivity
        assertEquals(SecurityActivity::class.java.name, security.component!!.className)
        // No lock password is stored, so the security screen is not asked to force an unlock.
        assertEquals(false, security.getBooleanExtra("key_force_unlock", true))
        activity.binding.languageItem.root.performClick()
        assertEquals(LanguageActivity::class.java.name, started.nextStartedActivity.component!!.className)
        activity.binding.licensesItem.root.performClick()
        assertEquals(OssLicensesMenuActivity::class.java.name, started.nextStartedActivity.component!!.className)
        activity.binding.sendFeedbackItem.root.performClick()
        // A chooser over a mail to the feedback address, with the device and sign-in in its text.
        val chooser = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated on newer API levels, hence the
        // suppression.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        assertEquals(listOf("feedback@company.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The mail's text carries prefs.feedbackInfo.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(prefs.feedbackInfo))
        // Away from the tenant host the feedback reminder row is hidden.
        assertEquals(View.GONE, activity.binding.feedbackReminderItem.root.visibility)
        // The toolbar's back arrow closes the screen.
        (0 until activity.binding.toolbar.childCount).map { activity.binding.toolbar.getChildAt(it) }
            .single { it is android.widget.ImageButton }.performClick()
        // The back arrow is the toolbar's only ImageButton; clicking it finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theNotificationsRowFollowsThePushFlagAndOpensTheSystemSettings() {
        // The push flag is false before launch, so the row starts with its disabled message.
        prefs.rxPreferences.getBoolean("system_wide_push_activated").set(false)
        val activity = launch()
        val row = activity.binding.settingEnableNotifications
        assertEquals(activity.getString(R.string.settings_push_notifications_title), row.title.text.toString())
        assertEquals(View.VISIBLE, row.notificationDisabledMessage.visibility)

        // Changing the flag after launch reaches the row through the preference's observer; idling
        // delivers the update before the visibility check.
        prefs.rxPreferences.getBoolean("system_wide_push_activated").set(true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, row.notificationDisabledMessage.visibility)

        row.root.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The row opens the system's per-app notification settings, naming this package in the
        // extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.action)
        assertEquals(activity.packageName, intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun withoutSecurityTheRowIsHidden() {
        // Nothing stored for key_security_available, so the row starts hidden.
        assertEquals(View.GONE, launch().binding.securityItem.root.visibility)
    }

    @Test
    fun onTheTenantHostTheReminderFrequencyIsChosenAndStored() {
        // Set before launch so the reminder row appears.
        prefs.setDomain("app.tenant.example")
        val activity = launch()
        val row = activity.binding.feedbackReminderItem
        // With no frequency stored the row reads Sometimes.
        assertEquals("Sometimes", row.subtitle.text.toString())

        row.root.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The clicked index is what gets stored: item 4 gives 4 and the subtitle Always.
        shadowOf(dialog.listView).performItemClick(4)
        assertEquals(4, prefs.rxPreferences.getInteger("key_feedback_reminder_frequency", 2).get())
        assertEquals("Always", row.subtitle.text.toString())
    }
}
