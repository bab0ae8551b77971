/*
 * Adapter function that binds an already inflated view to an ActivityGroupNameBinding for the
 * group name screen.
 */
package app.createchannel.groupname

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityGroupNameBinding

object ActivityGroupNameBinder : (View) -> ActivityGroupNameBinding {
    override fun invoke(p0: View): ActivityGroupNameBinding = ActivityGroupNameBinding.bind(p0)
}
