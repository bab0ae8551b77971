package actions

import android.content.Intent
import android.view.View
import com.quaranix.messenger.android.feature.home.menunavigations.about.AboutActivity
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.winside.engage.android.R

/**
 * One listener for the About screen; [index] picks the row: 0 toolbar navigation (close), 1 terms
 * of use (shown only, nothing to accept), 2 privacy policy, 3 legal information.
 */
class AboutClickListener(private val activity: AboutActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, AcceptTermsActivity::class.java).putExtra("show_only_terms", true))
            2 -> activity.openUrl(activity.getString(R.string.privacy_policy_url))
            else -> activity.openUrl(activity.getString(R.string.legal_info_url))
        }
    }
}
