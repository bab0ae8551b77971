package viewbinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.core2.DispatchingObserver

/**
 * A lifecycle observer which auto removes references of view binding.
 */
class FragmentLifecycleObserver<T : ViewBinding>(
  private val delegate: FragmentViewBindingDelegate<T>,
) : DefaultLifecycleObserver {

  private val attachCallback = DispatchingObserver(delegate, 25)

  override fun onCreate(owner: LifecycleOwner) {
    // Note: we track lifecycle of fragment's view instead of fragment itself.
    delegate.fragment.viewLifecycleOwnerLiveData.observeForever(attachCallback)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    with(delegate) {
      // Remove self
      fragment.viewLifecycleOwnerLiveData.removeObserver(attachCallback)
      // Both observers are unregistered before the cleanup, so nothing calls back into the
      // delegate after the fragment is destroyed.
      fragment.lifecycle.removeObserver(this@FragmentLifecycleObserver)

      // Remove references
      this.binding = null
      // Dropping the callback also lets go of anything its lambda captured.
      onDestroyViewCallback = null
    }
  }
}
