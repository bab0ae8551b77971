package viewbinding

import android.view.View
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import androidx.viewbinding.ViewBinding

/**
 * A class that lazily creates and keeps the [ViewBinding] binding
 * for the given fragment ([Fragment]) instance,
 * from the fragment's view and [viewBindingBind].
 *
 * This property MUST be accessed when fragment's view lifecycle is at least INITIALIZED.
 */
class FragmentViewBindingDelegate<out T : ViewBinding>(
  val fragment: Fragment,
  viewBindingBind: ((View) -> @UnsafeVariance T)?,
  var onDestroyViewCallback: ((@UnsafeVariance T) -> Unit)?
) : ReadOnlyProperty<Fragment, T> {

  companion object {
    internal const val ERROR_MESSAGE_NOT_IN_INITIALIZED =
      """Attempt to get view binding when fragment view is destroyed.

Since version `1.0.0-alpha03 - Feb 16, 2021`, we cannot access ViewBinding delegate property in onDestroyView(). Recommended way is passing a lambda to `onDestroyView: (T.() -> Unit)? = null` parameter of extension functions, eg.

private val binding by viewBinding<FragmentFirstBinding> { /*this: FragmentFirstBinding*/
  button.setOnClickListener(null)
  recyclerView.adapter = null
}
In more detail: https://viewbinding.example/ViewBindingDelegate#note
"""
  }

  /**
   * Cached binding instance.
   */
  internal var binding: @UnsafeVariance T? = null

  /**
   * Cached binding inflater.
   */
  internal val inflater: (View) -> @UnsafeVariance T =
    viewBindingBind ?: ViewBindingInflater<T>(null, 1)

  init {
    check(Looper.myLooper() == Looper.getMainLooper()) { "Expected to be called on the main thread" }
    // Construction fails when viewBindingBind is null, so inflater is always the function passed
    // in.
    require(viewBindingBind != null) {
      "Both viewBindingBind and viewBindingClazz are null. Please provide at least one."
    }

    // Registered at construction, so the cleanup follows the fragment's lifecycle from the moment
    // the delegate exists.
    fragment.lifecycle.addObserver(FragmentLifecycleObserver(this))
  }

  override fun getValue(
    thisRef: Fragment,
    property: KProperty<*>
  ): @UnsafeVariance T = getBinding(thisRef, property)

  internal fun getBinding(
    thisRef: Fragment,
    property: KProperty<*>
  ): @UnsafeVariance T {
    binding?.also {
      // Identity check: the cached binding is reused only while its root is the very view now in
      // view. A recreated view, or a null view, forces a rebind.
      if (it.root === thisRef.view) {
        return it
      }
      // binding is exists but is not for the current fragment's view. Re-create binding
      binding = null
    }

    // Runs before view is read, so access after the view is destroyed fails with
    // ERROR_MESSAGE_NOT_IN_INITIALIZED rather than the missing-view message.
    assertCorrect()

    val view = thisRef.view ?: error(
      """Fragment $thisRef did not return a View from onCreateView() or this was called before onCreateView().
          |Fragment's view must be not null before access `ViewBinding` property. This can be done easily with constructor:
          |
          |public androidx.fragment.app.Fragment(@LayoutRes int contentLayoutId) { ... }
          |
          |eg.
          |
          |class FirstFragment : Fragment(R.layout.fragment_first) { ... }
          |
          |In more detail: https://viewbinding.example/ViewBindingDelegate#note
          |
        """.trimMargin()
    )

    // The new binding replaces the cache. It is cleared again by the observers on destroy.
    return inflater(view).also {
      binding = it
    }
  }

  /**
   * Makes sure the fragment's view lifecycle is at least INITIALIZED.
   */
  private fun assertCorrect() {
    val viewLifecycleOwner = fragment.viewLifecycleOwner
    val atLeastInitialized = viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
    // Fails with the message about onDestroyView when the view lifecycle is below INITIALIZED.
    check(atLeastInitialized) { ERROR_MESSAGE_NOT_IN_INITIALIZED }
  }
}
