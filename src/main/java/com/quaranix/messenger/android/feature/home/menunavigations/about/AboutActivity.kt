/*
 * Builds the About screen from its view model in onCreate, wiring each row of the layout to a
 * translated title, a stored preference or a click listener. Titles arrive as LiveData observed
 * with this activity as owner. Values such as the domain, crash-report flags and backend version
 * are read once from shared preferences when the screen is created. Opening the screen records an
 * "About" event with the analytics tracker.
 */
package com.quaranix.messenger.android.feature.home.menunavigations.about

import actions.AboutClickListener
import actions.CrashReportSwitchListener
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.quaranix.messenger.android.databinding.ActivityAboutBinding
import com.quaranix.winside.engage.android.R
import app.base.BaseActivity
import app.binding.delegates.activityViewBinding

class AboutActivity : BaseActivity(R.layout.activity_about, 19) {
    val viewModel: AboutViewModel by viewModels()
    val binding: ActivityAboutBinding by activityViewBinding(ActivityAboutBinding::bind)

    /**
     * Closes the screen directly without calling the base class's back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding.toolbar.setNavigationOnClickListener(AboutClickListener(this, 0))
        val viewBinding = binding.termsOfUseRow
        val view = viewBinding.root
        val sharedPrefsStorage = viewModel.featureManager.sharedPrefsStorage
        // The terms row shows only when both checks pass. If either is false the row is GONE and
        // takes no space.
        view.visibility = if (sharedPrefsStorage.isLegalEnabled() &&
            sharedPrefsStorage.isBackendVersionSupported()) View.VISIBLE else View.GONE
        viewBinding.value.visibility = View.GONE
        viewBinding.arrow.visibility = View.GONE
        // Each row gets its own AboutClickListener instance, and the instances differ only in the
        // second argument.
        viewBinding.root.setOnClickListener(AboutClickListener(this, 1))
        viewModel.termsOfUseTitle.observe(this) { string: String? -> viewBinding.title.text = string }
        binding.lifecycleOwner = this
        val viewBinding2 = binding.privacyPolicyRow
        viewBinding2.value.visibility = View.GONE
        viewBinding2.arrow.visibility = View.VISIBLE
        viewBinding2.root.setOnClickListener(AboutClickListener(this, 2))
        viewModel.privacyPolicyTitle.observe(this) { string: String? -> viewBinding2.title.text = string }
        val viewBinding3 = binding.legalInformationRow
        viewBinding3.value.visibility = View.GONE
        viewBinding3.arrow.visibility = View.VISIBLE
        viewBinding3.root.setOnClickListener(AboutClickListener(this, 3))
        viewModel.legalInformationTitle.observe(this) { string: String? -> viewBinding3.title.text = string }
        val viewBinding4 = binding.crashReportRow
        val view2 = viewBinding4.root
        // The preference read defaults to true, so the crash report row is visible unless that key
        // was stored as false.
        view2.visibility = if (viewModel.sharedPrefsStorage.preferences.getBoolean("mobile_crash_report_active", true).get())
            View.VISIBLE else View.GONE
        val crashReportSwitch = viewBinding4.crashReportSwitch
        crashReportSwitch.setOnCheckedChangeListener(CrashReportSwitchListener(this, 0))
        // This also defaults to true. Because the listener was attached on the line before, this
        // assignment reaches CrashReportSwitchListener whenever it changes the switch's state.
        crashReportSwitch.isChecked =
            viewModel.sharedPrefsStorage.preferences.getBoolean("firebase_crashlytics_enabled_by_user", true).get()
        viewModel.crashlyticsTitle.observe(this) { string: String? -> viewBinding4.title.text = string }
        viewModel.crashlyticsSubtitle.observe(this) { string: String? -> viewBinding4.subtitle.text = string }
        val domainRow = binding.domainRow
        val view3 = domainRow.value
        view3.visibility = View.VISIBLE
        view3.text = viewModel.sharedPrefsStorage.getDomain()
        domainRow.arrow.visibility = View.GONE
        viewModel.domainTitle.observe(this) { v: String? -> domainRow.title.text = v }
        val appVersionRow = binding.appVersionRow
        appVersionRow.title.text = getString(R.string.about_app_version)
        val v2 = appVersionRow.value
        v2.visibility = View.VISIBLE
        // The row shows two fixed values in the form "%s (%s)", giving "6.41.0 (2090884879)",
        // rather than anything read at run time.
        val v3 = String.format("%s (%s)", "6.41.0", 2090884879)
        v2.text = v3
        appVersionRow.arrow.visibility = View.GONE
        val serverVersionRow = binding.serverVersionRow
        val backendVersion2 = serverVersionRow.value
        backendVersion2.visibility = View.VISIBLE
        val v4 = viewModel.sharedPrefsStorage.getBackendVersion()
        // Joins the stored version's three parts with dots, so major 3, minor 12, patch 0 gives
        // "3.12.0". With no stored version the value text is left empty.
        backendVersion2.text = if (v4 != null) "${v4.major}.${v4.minor}.${v4.patch}" else null
        serverVersionRow.arrow.visibility = View.GONE
        viewModel.serverVersionTitle.observe(this) { v6: String? -> serverVersionRow.title.text = v6 }
        viewModel.translation(R.string.about_title, "").observe(this) { title: String? ->
            binding.toolbar.setTitle(title)
        }
        // Runs on every onCreate, so a re-created activity tracks the screen again.
        viewModel.mixpanelManager.track("About", null)
    }
}
