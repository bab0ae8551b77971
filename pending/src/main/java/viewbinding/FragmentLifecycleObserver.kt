package viewbinding

import androidx.lifecycle.f0_2
import androidx.lifecycle.l_2
import v9.a_2
import app.core2.DispatchingObserver

/**
 * A lifecycle observer which auto removes references of view binding.
 */
class FragmentLifecycleObserver<T : a_2>(
  private val delegate: FragmentViewBindingDelegate<T>,
) : l_2 {

  private val attachCallback = DispatchingObserver(delegate, 25)

  override fun f(owner: f0_2) {
    // Note: we track lifecycle of fragment's view instead of fragment itself.
    delegate.fragment.c1.g(attachCallback)
  }

  override fun onDestroy(owner: f0_2) {
    with(delegate) {
      // Remove self
      fragment.c1.k(attachCallback)
      // Both observers are unregistered before the cleanup, so nothing calls back into the
      // delegate after the fragment is destroyed.
      fragment.a1.c(this@FragmentLifecycleObserver)

      // Remove references
      this.binding = null
      // Dropping the callback also lets go of anything its lambda captured.
      onDestroyViewCallback = null
    }
  }
}
