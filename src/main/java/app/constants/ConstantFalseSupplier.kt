/*
 * A function object that returns false on every call, whatever its variant.
 */
package app.constants

class ConstantFalseSupplier(val variant: Int) : () -> Boolean {

    override fun invoke(): Boolean = false

    companion object {
        val INSTANCE = ConstantFalseSupplier(0)

        init {
            ConstantFalseSupplier(1)
        }
    }
}
