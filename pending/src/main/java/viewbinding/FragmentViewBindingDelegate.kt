package viewbinding

import android.view.View
import androidx.lifecycle.x_2
import f6.d0_2
import jh.l_2
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import v9.a_2

/**
 * A class that lazily creates and keeps the [a_2] binding
 * for the given fragment ([d0_2]) instance,
 * from the fragment's view and [viewBindingBind].
 *
 * This property MUST be accessed when fragment's view lifecycle is at least INITIALIZED.
 */
class FragmentViewBindingDelegate<out T : a_2>(
  val fragment: d0_2,
  viewBindingBind: ((View) -> @UnsafeVariance T)?,
  var onDestroyViewCallback: ((@UnsafeVariance T) -> Unit)?
) : ReadOnlyProperty<d0_2, T> {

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
    l_2.i()
    // Construction fails when viewBindingBind is null, so inflater is always the function passed
    // in.
    require(viewBindingBind != null) {
      "Both viewBindingBind and viewBindingClazz are null. Please provide at least one."
    }

    // Registered at construction, so the cleanup follows the fragment's lifecycle from the moment
    // the delegate exists.
    fragment.a1.a(FragmentLifecycleObserver(this))
  }

  override fun getValue(
    thisRef: d0_2,
    property: KProperty<*>
  ): @UnsafeVariance T = getBinding(thisRef, property)

  internal fun getBinding(
    thisRef: d0_2,
    property: KProperty<*>
  ): @UnsafeVariance T {
    binding?.also {
      // Identity check: the cached binding is reused only while its a() is the very view now in
      // R0. A recreated view, or a null R0, forces a rebind.
      if (it.a() === thisRef.R0) {
        return it
      }
      // binding is exists but is not for the current fragment's view. Re-create binding
      binding = null
    }

    // Runs before R0 is read, so access after the view is destroyed fails with
    // ERROR_MESSAGE_NOT_IN_INITIALIZED rather than the missing-view message.
    assertCorrect()

    val view = thisRef.R0 ?: error(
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
    val viewLifecycleOwner = fragment.g0()
    viewLifecycleOwner.c()
    val atLeastInitialized = viewLifecycleOwner.S.d.a(x_2.INITIALIZED)
    // Fails with the message about onDestroyView when the view lifecycle is below INITIALIZED.
    check(atLeastInitialized) { ERROR_MESSAGE_NOT_IN_INITIALIZED }
  }
}
