package app.binding.delegates

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import viewbinding.ActivityViewBindingDelegate
import viewbinding.FragmentViewBindingDelegate

/** Binding of an activity's content view, made on first access and kept. */
fun <T : ViewBinding> Activity.activityViewBinding(bind: (View) -> T): ActivityViewBindingDelegate<T> =
    ActivityViewBindingDelegate(bind)

/** Binding of a fragment's view, made again for each new view and dropped when it is destroyed. */
fun <T : ViewBinding> Fragment.fragmentViewBinding(
    bind: (View) -> T,
    onDestroyView: ((T) -> Unit)? = null,
): FragmentViewBindingDelegate<T> = FragmentViewBindingDelegate(this, bind, onDestroyView)

/** Called as `ActivityViewBindings.activityViewBinding(this, bind)` / `.fragmentViewBinding(this, bind)`. */
object ActivityViewBindings {
    @JvmStatic
    fun <T : ViewBinding> activityViewBinding(activity: Activity, bind: (View) -> T): ActivityViewBindingDelegate<T> =
        activity.activityViewBinding(bind)

    @JvmStatic
    fun <T : ViewBinding> fragmentViewBinding(fragment: Fragment, bind: (View) -> T): FragmentViewBindingDelegate<T> =
        FragmentViewBindingDelegate(fragment, bind, null)
}

fun <T : ViewBinding> Activity.viewBinding(bind: (View) -> T): ActivityViewBindingDelegate<T> = activityViewBinding(bind)

fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): FragmentViewBindingDelegate<T> = fragmentViewBinding(bind)
