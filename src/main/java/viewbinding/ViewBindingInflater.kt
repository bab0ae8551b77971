/*
 * Creates a binding by reflectively calling the static bind(View) method of the given class. Both
 * kinds take the same path.
 */
package viewbinding

import android.view.View
import androidx.viewbinding.ViewBinding

class ViewBindingInflater<T : ViewBinding>(
  private val viewBindingClass: Class<*>?,
  private val kind: Int,
) : (View) -> T {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(view: View): T = when (kind) {
    0 -> {
      // ActivityViewBindingDelegate
      viewBindingClass!!.getMethod("bind", View::class.java).invoke(null, view) as T
    }
    else -> {
      // FragmentViewBindingDelegate
      viewBindingClass!!.getMethod("bind", View::class.java).invoke(null, view) as T
    }
  }
}
