/*
 * Provides an Activity's view binding as a read-only delegated property. The binding is created on
 * first read from the first child of the content frame and kept for every later read. Within this
 * class the cache is only ever set, never reset.
 */
package viewbinding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import androidx.viewbinding.ViewBinding

/**
 * A class that lazily creates and keeps the [ViewBinding] binding
 * for the given [Activity] instance,
 * from the first child of the Activity's content view and [viewBindingBind].
 */
class ActivityViewBindingDelegate<out T : ViewBinding>(
  viewBindingBind: ((View) -> @UnsafeVariance T)?,
) : ReadOnlyProperty<Activity, T> {

  /**
   * Cached binding instance.
   */
  internal var binding: @UnsafeVariance T? = null

  /**
   * Cached binding instance creator.
   */
  internal val inflater: (View) -> @UnsafeVariance T =
    viewBindingBind ?: ViewBindingInflater<T>(null, 0)

  /**
   * Construction must happen on the main thread and needs a bind function, so the fallback
   * inflater is never invoked.
   */
  init {
    check(Looper.myLooper() == Looper.getMainLooper()) { "Expected to be called on the main thread" }
    require(viewBindingBind != null) {
      "Both viewBindingBind and viewBindingClazz are null. Please provide at least one."
    }
  }

  override fun getValue(
    thisRef: Activity,
    property: KProperty<*>
  ): @UnsafeVariance T = getBinding(thisRef, property)

  /**
   * Returns the cached binding when one is present; otherwise it binds the content view's first
   * child and stores the result.
   */
  internal fun getBinding(
    thisRef: Activity,
    property: KProperty<*>
  ): @UnsafeVariance T = binding as? T ?: run {
    // android.R.id.content is the frame that holds the layout set by setContentView. Its first
    // child is that layout's root, and a missing frame or child raises the error below.
    val contentView = thisRef.findViewById<ViewGroup?>(android.R.id.content)
      ?.getChildAt(0)
      ?: error(
        """
            |Content view of Activity $thisRef must be not null before access ViewBinding property. This can be done easily with constructor:
            |
            |public androidx.appcompat.app.AppCompatActivity(@LayoutRes int contentLayoutId) { ... }
            |
            |eg.
            |
            |class MainActivity : AppCompatActivity(R.layout.activity_main) { ... }
            |
            |In more detail: https://viewbinding.example/ViewBindingDelegate#note
            |
          """.trimMargin()
      )

    // Once stored, the binding is returned without any check, even if the content view is replaced
    // later.
    inflater(contentView).also {
      binding = it
    }
  }
}
