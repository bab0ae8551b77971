package viewbinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import androidx.viewbinding.ViewBinding

/**
 * A lifecycle observer which removes itself, passes the current binding of [delegate]
 * ([FragmentViewBindingDelegate]) to the callback and then clears both references.
 */
class ActivityBindingReleaser<T : ViewBinding>(
  private val owner: LifecycleOwner,
  private val delegate: FragmentViewBindingDelegate<T>,
  private val bindingRef: Ref.ObjectRef<((@UnsafeVariance T) -> Unit)?>
) : DefaultLifecycleObserver {

  /**
   * The observer removes itself first, so this runs at most once, and the callback still sees the
   * binding because references are cleared only afterwards.
   */
  override fun onDestroy(owner: LifecycleOwner) {
    // Remove self
    this.owner.lifecycle.removeObserver(this@ActivityBindingReleaser)

    // Notify callback
    delegate.binding?.let { bindingRef.element?.invoke(it) }

    // Remove references
    bindingRef.element = null
    delegate.binding = null
  }
}
