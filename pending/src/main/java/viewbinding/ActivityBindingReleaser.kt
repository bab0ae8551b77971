package viewbinding

import androidx.lifecycle.f0_2
import androidx.lifecycle.l_2
import kotlin.jvm.internal.Ref
import v9.a_2

/**
 * A lifecycle observer which removes itself, passes the current binding of [delegate]
 * ([FragmentViewBindingDelegate]) to the callback and then clears both references.
 */
class ActivityBindingReleaser<T : a_2>(
  private val owner: f0_2,
  private val delegate: FragmentViewBindingDelegate<T>,
  private val bindingRef: Ref.ObjectRef<((@UnsafeVariance T) -> Unit)?>
) : l_2 {

  /**
   * The observer removes itself first, so this runs at most once, and the callback still sees the
   * binding because references are cleared only afterwards.
   */
  override fun onDestroy(owner: f0_2) {
    // Remove self
    this.owner.lifecycle.c(this@ActivityBindingReleaser)

    // Notify callback
    delegate.binding?.let { bindingRef.element?.invoke(it) }

    // Remove references
    bindingRef.element = null
    delegate.binding = null
  }
}
