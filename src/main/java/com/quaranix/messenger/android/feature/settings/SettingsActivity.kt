/*
 * Builds the settings screen from data binding and view-model texts. onCreate binds the view model
 * and redraws the bindings whenever the option stream or the system-wide push flag emits. It shows
 * the feedback-reminder row only under a host and time condition and gives each other row its own
 * click listener. The push flag is turned from a preference observable into LiveData so it follows
 * this activity's lifecycle.
 */
package com.quaranix.messenger.android.feature.settings

import app.prefs.shared.SharedPrefsStorage
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.toLiveData
import restrictions.RestrictionPrefs
import com.quaranix.winside.engage.android.R
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import dagger.hilt.android.AndroidEntryPoint
import settings.SettingsBindingFunction
import io.reactivex.BackpressureStrategy
import javax.inject.Inject
import com.quaranix.messenger.android.databinding.ActivitySettingsBinding
import app.binding.delegates.activityViewBinding
import qd.FEEDBACK_REMINDER_VALUES
import app.setup.setVisible
import app.base.BaseActivity
import settings.SettingsClickListener
import settings.SettingsItemHandler

@AndroidEntryPoint
class SettingsActivity : BaseActivity(R.layout.activity_settings, 6) {

    val binding: ActivitySettingsBinding by activityViewBinding(SettingsBindingFunction)
    val viewModel: SettingsViewModel by viewModels()

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    /**
     * Back finishes the activity directly, the same as the toolbar's navigation button.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.viewModel = viewModel
        // Lets the layout's bindings observe LiveData from the view model; without it the bound
        // texts would not update.
        binding.lifecycleOwner = this

        viewModel.mixpanelManager.trackScreen("Settings")

        // Each option emitted, starting with SETTINGS set in the view model, goes to handler 0,
        // and then every binding expression is evaluated again.
        viewModel.settingsOptions.observe(this, { SettingsItemHandler(this, 0)(it)
            binding.invalidateAll()
        })

        // The preference stream is observed on the main-thread scheduler and keeps only the newest
        // value under backpressure. As LiveData it is subscribed only while this activity has
        // active observers.
        val pushActivated = viewModel.sharedPrefsStorage.rxPreferences
            .getBoolean("system_wide_push_activated", RestrictionPrefs.PUSH_ACTIVATED_DEFAULT)
            .asObservable()
            .observeOn(viewModel.mainThreadScheduler)
            .map { it }
            .toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()
        pushActivated.observe(this, {
            binding.invalidateAll()
        })

        // The reminder row appears only when the stored host matches one fixed host and the
        // current time is at or past a fixed instant. Otherwise the row and both dividers are
        // hidden.
        if (sharedPrefsStorage.getHost() == "app.tenant.example" && System.currentTimeMillis() >= 1571928600000L) {
            val feedbackReminderItem = binding.feedbackReminderItem
            feedbackReminderItem.title.text = getString(R.string.feedback_cards_reminder)
            // The stored frequency indexes FEEDBACK_REMINDER_VALUES; with nothing stored, the
            // default 2 selects the third entry as the subtitle.
            val frequency = sharedPrefsStorage.rxPreferences.getInteger("key_feedback_reminder_frequency", 2).get()
            feedbackReminderItem.subtitle.text = getString(FEEDBACK_REMINDER_VALUES[frequency])
            // All entries are turned into strings once, outside the click listener, and every
            // dialog shown reuses them.
            val reminderTitles = FEEDBACK_REMINDER_VALUES.map { getString(it) }.toTypedArray()
            binding.feedbackReminderItem.root.setOnClickListener {
                AlertDialog.Builder(this)
                    .setTitle(R.string.feedback_cards_reminder)
                    .setItems(reminderTitles, app.channel.ConfirmClickListener(this, binding, 1))
                    .show()
            }
        } else {
            binding.feedbackReminderItem.root.visibility = View.GONE
            binding.feedbackTopDivider.visibility = View.GONE
            binding.feedbackBottomDivider.visibility = View.GONE
        }


        val securityItem = binding.securityItem
        // Visibility is read once in onCreate, so a later change in security availability shows
        // only after the screen is created again.
        securityItem.root.setVisible(viewModel.sharedPrefsStorage.isSecurityAvailable())
        viewModel.securityTitle.observe(this, { text ->
            securityItem.title.text = text
        })
        viewModel.securitySubtitle.observe(this, { text ->
            securityItem.subtitle.text = text
        })
        // Each row gets its own SettingsClickListener, told apart by the number passed along with
        // this activity.
        binding.securityItem.root.setOnClickListener(SettingsClickListener(this, 2))

        val sendFeedbackItem = binding.sendFeedbackItem
        sendFeedbackItem.title.text = getString(R.string.settings_send_feedback_title)
        sendFeedbackItem.subtitle.text = getString(R.string.settings_send_feedback_subtitle)
        sendFeedbackItem.root.setOnClickListener(SettingsClickListener(this, 3))

        val licensesItem = binding.licensesItem
        licensesItem.title.text = getString(R.string.settings_licenses_title)
        licensesItem.subtitle.text = getString(R.string.settings_licenses_subtitle)
        licensesItem.root.setOnClickListener(SettingsClickListener(this, 4))

        val languageItem = binding.languageItem
        viewModel.translationsTitle.observe(this, { text ->
            languageItem.title.text = text
        })
        viewModel.translationsSubtitle.observe(this, { text ->
            languageItem.subtitle.text = text
        })
        languageItem.root.setOnClickListener(SettingsClickListener(this, 5))
        // The notifications row follows the push flag (SettingsItemHandler 1).
        pushActivated.observe(this, app.base.ObserverFunction(1, SettingsItemHandler(this, 1)))

    }

    /** The wait shown while the session ends (SettingsOption.SESSION); any other option closes it. */
    val sessionManager by lazy {
        // Not cancelable, so neither back nor a tap outside dismisses the wait; only code can
        // close it.
        android.app.Dialog(this).apply {
            setContentView(android.widget.ProgressBar(context))
            setCancelable(false)
        }
    }
}
