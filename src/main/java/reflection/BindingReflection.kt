package reflection

import java.lang.reflect.Method

/** Finds a view binding's generated static inflate method. */
object BindingReflection {
    /**
     * The binding's `inflate(LayoutInflater, ViewGroup, boolean)`; a binding of a `<merge>` layout
     * has only `inflate(LayoutInflater, ViewGroup)`.
     */
    fun inflateMethod(bindingClass: Class<*>): Method = bindingClass.methods
        .filter { it.name == "inflate" && java.lang.reflect.Modifier.isStatic(it.modifiers) && it.parameterTypes.size in 2..3 }
        .maxByOrNull { it.parameterTypes.size }
        ?: throw NoSuchMethodException("${bindingClass.name}.inflate")
}
