/*
 * Handles values delivered to settings observers, with the behaviour chosen by the constructor
 * index. At index 0 the value is a SettingsOption, and the handler acts on its ordinal: it
 * dismisses or shows the session manager, or dismisses it and then opens onboarding in a new task,
 * the legal or privacy URL, the terms, the license list or a feedback email chooser. The last
 * ordinal opens the language screen. At any other index the value is a nullable Boolean for the
 * notifications toggle. A non-null value is stored, the push observers are registered once, and
 * the disabled-message visibility is recomputed.
 */
package settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.feature.settings.LanguageActivity
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.winside.engage.android.R
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import ig.AndroidTranslationsProvider
import kotlin.NoWhenBranchMatchedException

class SettingsItemHandler(
    private val activity: SettingsActivity,
    private val index: Int,
) : Function1<Any?, Unit> {
    /**
     * This holds the latest non-null toggle value. The pushDisabledMessage observer reads this
     * field rather than capturing a value, so later messages use the current toggle state.
     */
    private var notificationsToggle = false
    /**
     * Ensures the three push observers are added only on the first non-null toggle value; without
     * it, every call would add another set.
     */
    private var pushObserversAdded = false

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val option = p1 as SettingsOption
                // The branch depends on the ordinal, not the constant name, so reordering
                // SettingsOption changes which action runs.
                when (option.ordinal) {
                    0 -> activity.sessionManager.dismiss()
                    1 -> activity.sessionManager.show()
                    2 -> {
                        activity.sessionManager.dismiss()
                        val navigator = activity.navigator
                        val intent = Intent(navigator.activity, OnBoardingActivity::class.java)
                        // Clearing the task removes this screen and the activities below it, so
                        // onboarding becomes the only activity in the task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        navigator.launch(intent)
                    }
                    3 -> {
                        activity.sessionManager.dismiss()
                        val navigator = activity.navigator
                        val url = navigator.activity.getString(R.string.legal_info_url)
                        navigator.openUrl(url)
                    }
                    4 -> {
                        activity.sessionManager.dismiss()
                        val navigator = activity.navigator
                        val intent = Intent(navigator.activity, AcceptTermsActivity::class.java)
                        intent.putExtra("show_only_terms", true)
                        navigator.launch(intent)
                    }
                    5 -> {
                        activity.sessionManager.dismiss()
                        val navigator = activity.navigator
                        // Unlike the legal URL, the privacy URL is resolved through the
                        // translations provider instead of the activity's resources.
                        navigator.openUrl(
                            (navigator.translationsProvider as AndroidTranslationsProvider)
                                .getString(R.string.privacy_policy_url),
                        )
                    }
                    6 -> {
                        activity.sessionManager.dismiss()
                        val navigator = activity.navigator
                        navigator.launch(Intent(navigator.activity, OssLicensesMenuActivity::class.java))
                    }
                    7 -> {
                        activity.sessionManager.dismiss()
                        val navigator = activity.navigator
                        // SENDTO with a mailto: URI limits the handlers to ones accepting mailto
                        // links.
                        val intent = Intent(Intent.ACTION_SENDTO)
                        val host = navigator.activity
                        // The fixed address is used only when the resource lookup yields null.
                        val email = host.getString(R.string.feedback_email) ?: "feedback@company.example"
                        intent.type = "text/plain"
                        intent.data = Uri.parse("mailto:")
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            host.resources?.getString(R.string.feedback_subject, host.getString(R.string.app_name)),
                        )
                        // The format arguments are device maker, model, OS release, app name, two
                        // fixed values and the stored feedbackInfo, in that order, so the
                        // feedback_body placeholders must match these positions.
                        val body = host.resources?.getString(
                            R.string.feedback_body,
                            Build.MANUFACTURER,
                            Build.MODEL,
                            Build.VERSION.RELEASE,
                            host.getString(R.string.app_name) ?: "",
                            "6.41.0",
                            2090884879,
                            navigator.preferences.feedbackInfo,
                        )
                        intent.putExtra(Intent.EXTRA_TEXT, body)
                        host.startActivity(Intent.createChooser(intent, host.getString(R.string.shared_choose_app)))
                    }
                    // This is the only option here that does not dismiss the session manager
                    // first.
                    8 -> {
                        val navigator = activity.navigator
                        navigator.launch(Intent(navigator.activity, LanguageActivity::class.java))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> (p1 as Boolean?)?.let { enableNotificationsToggle ->
                notificationsToggle = enableNotificationsToggle
                // This block runs only for non-null values; a null leaves the toggle, observers
                // and click listener unchanged.
                with(activity.binding.settingEnableNotifications) {
                    if (!pushObserversAdded) {
                        pushObserversAdded = true
                        activity.viewModel.pushTitle.observe(activity) { titleText ->
                            title.text = titleText
                        }
                        activity.viewModel.pushSubtitle.observe(activity) { subtitle ->
                            subtitleText.text = subtitle
                        }
                        activity.viewModel.pushDisabledMessage.observe(activity) {
                            // For example, with the toggle false and a message "Off", the message
                            // shows; with the toggle true it is hidden, whatever the text.
                            notificationDisabledMessage.visibility =
                                if (!notificationsToggle && it != null) View.VISIBLE else View.GONE
                            notificationDisabledMessage.text = it
                        }
                    }
                    // This is recomputed here too, because the observer fires only when the
                    // message changes, not when the toggle flips.
                    notificationDisabledMessage.visibility =
                        if (!notificationsToggle && activity.viewModel.pushDisabledMessage.value != null) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                // The row click reuses SettingsClickListener index 1, which opens the system
                // notification settings. A new listener is set on every non-null value.
                activity.binding.settingEnableNotifications.root.setOnClickListener(
                    SettingsClickListener(activity, 1),
                )
            }
        }
    }
}
