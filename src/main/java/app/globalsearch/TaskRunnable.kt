package app.globalsearch

import android.content.Intent
import app.main.routing.LaunchRouter
import app.main.routing.StartupAction
import com.quaranix.messenger.android.feature.main.MainActivity
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity

/** Tasks posted to a thread; [kind] picks the body, [owner] is what it works on. */
class TaskRunnable(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The launcher once its texts are loaded: the terms screen, or the start screen.
            2 -> with(owner as MainActivity) {
                if (sharedPrefsStorage.isFullyLoggedIn()) {
                    val navigator = getNavigator()
                    navigator.open(Intent(navigator.context, AcceptTermsActivity::class.java))
                } else {
                    (StartupAction(this, 0)() as LaunchRouter).routeToStartScreen()
                }
            }
        }
    }
}
