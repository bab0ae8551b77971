/*
 * Wraps ActivityEvtaRiaDetailBinding.bind as a reusable function object that takes a View.
 */
package evtaria

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityEvtaRiaDetailBinding

object EvtaRiaBindingFunction : (View) -> ActivityEvtaRiaDetailBinding {
    override fun invoke(view: View) = ActivityEvtaRiaDetailBinding.bind(view)
}
