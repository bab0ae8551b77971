package app.core2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import viewbinding.ActivityBindingReleaser
import viewbinding.FragmentViewBindingDelegate

/**
 * One observer class for several owners; [kind] picks the body at each call site.
 * Kind 25: the owner is a [FragmentViewBindingDelegate] and each value is its fragment's view
 * lifecycle owner; it releases the binding when that view is destroyed.
 */
class DispatchingObserver(private val owner: Any, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            25 -> {
                val viewLifecycleOwner = value as LifecycleOwner? ?: return
                @Suppress("UNCHECKED_CAST")
                val delegate = owner as FragmentViewBindingDelegate<androidx.viewbinding.ViewBinding>
                val callback = Ref.ObjectRef<((androidx.viewbinding.ViewBinding) -> Unit)?>()
                callback.element = delegate.onDestroyViewCallback
                viewLifecycleOwner.lifecycle.addObserver(
                    ActivityBindingReleaser(viewLifecycleOwner, delegate, callback)
                )
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
