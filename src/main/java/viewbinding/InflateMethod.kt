package viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import java.lang.reflect.Method

/**
 * The static inflate method of a view-binding class: `(inflater, parent, attachToParent)`, or
 * `(inflater, parent)` for a layout whose root is a merge tag.
 */
fun inflateMethod(bindingClass: Class<*>): Method = try {
    bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
} catch (e: NoSuchMethodException) {
    bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
}
