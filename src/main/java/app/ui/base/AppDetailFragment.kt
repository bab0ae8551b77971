package app.ui.base

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

/** An app's detail screen; FunctionDispatcher 4 titles its host activity when its content asks. */
abstract class AppDetailFragment : Fragment() {
    abstract fun hostActivity(): Activity?

    abstract fun contentViewModel(): ContentEvents

    interface ContentEvents {
        val events: LiveData<*>
    }
}

/** Sets [activity]'s title to [title] when invoked; [kind] names the caller's use. */
class ActivityTitleSetter(val activity: Activity, val title: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        activity.title = title
        return Unit
    }
}
