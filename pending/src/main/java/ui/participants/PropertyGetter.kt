/*
 * Returns a ListItem's title; any argument that is not a ListItem, null included, makes the cast
 * throw.
 */
package ui.participants

import listmodel.ListItem

class PropertyGetter(arity: Int) : kotlin.jvm.internal.x_2<Any?>(arity), (Any?) -> Any? {

    override fun invoke(item: Any?): Any? {
        return (item as ListItem).title
    }

    companion object {
        @JvmField
        val INSTANCE = PropertyGetter(1)
    }
}
