/*
 * Function object that binds an inflated view to ActivityFileDetailsViewContentBinding, the
 * binding that FileDetailsObserver writes the content through.
 */
package app.filedetails

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityFileDetailsViewContentBinding

/**
 * Second view binding factory
 */
object FileDetailsContentBindingFactory : Function1<View, ActivityFileDetailsViewContentBinding> {
    override fun invoke(view: View): ActivityFileDetailsViewContentBinding {
        return ActivityFileDetailsViewContentBinding.bind(view)
    }
}
