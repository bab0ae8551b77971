/*
 * A single listener class serves both toolbar buttons, and each instance fixes its action by the
 * kind it is built with.
 */
package app.evtaria.ui

import android.content.Intent
import android.view.View
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity
import com.quaranix.messenger.android.feature.search.SearchActivity
import com.quaranix.messenger.android.feature.search.SearchDomain

/** The pages screen's toolbar buttons: [kind] 0 goes back, 1 opens the search over pages. */
class EvtaRiaNavigationListener(private val activity: EvtaRiaActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0 opens the search, so a kind of 2 acts like 1.
        when (kind) {
            // Going through the dispatcher lets registered back callbacks run first.
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            else -> activity.startActivity(Intent(activity, SearchActivity::class.java).putExtra("searchDomain", SearchDomain.PAGE))
        }
    }
}
