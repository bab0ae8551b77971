/*
 * A one-argument lambda whose kind picks the behaviour. Kind 0 tests the argument for equality
 * with value, kinds 1 and 2 check that the argument is a number and return value, and other kinds
 * convert a destination's map.
 */
package app.navigation

import kotlin.jvm.internal.Lambda

class ValueSelector(
    val value: Any?,
    val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> p1 == value
            1 -> {
                (p1 as Number).toInt()
                value
            }
            2 -> {
                (p1 as Number).toInt()
                value
            }
            else -> {
                val destination = p1 as w8.w_2
                n7.b_2.J(destination.X.toMap().mapValues { entry ->
                    NodeHelpers.checkValue(entry.value)
                    throw NullPointerException()
                }, value)
            }
        }
    }
}
