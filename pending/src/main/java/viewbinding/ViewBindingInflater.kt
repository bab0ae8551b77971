package viewbinding

import android.view.View
import do_.d_2
import v9.a_2

class ViewBindingInflater<T : a_2>(
  private val viewBindingClass: Class<*>?,
  private val kind: Int,
) : (View) -> T {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(view: View): T = when (kind) {
    0 -> {
      // ActivityViewBindingDelegate
      d_2.a.value.b(viewBindingClass!!).invoke(null, view) as T
    }
    else -> {
      // FragmentViewBindingDelegate
      d_2.a.value.b(viewBindingClass!!).invoke(null, view) as T
    }
  }
}
