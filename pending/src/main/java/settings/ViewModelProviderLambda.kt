package settings

import androidx.lifecycle.v1_2
import androidx.lifecycle.z1_2
import component.ActivityHolder
import kotlin.jvm.internal.Lambda

/**
 * Even kinds 0–10 return the owner's store; odd kinds and any other value return its factory.
 * Every store() and factory() branch calls the same getter, so kind only picks which of the two
 * invoke returns.
 */
class ViewModelProviderLambda(val owner: ActivityHolder, val kind: Int) : Lambda<Any>(0), () -> Any {
    fun store(): v1_2 =
        when (kind) {
            8 -> owner.getStore()
            6 -> owner.getStore()
            4 -> owner.getStore()
            2 -> owner.getStore()
            0 -> owner.getStore()
            else -> owner.getStore()
        }
    fun factory(): z1_2 =
        when (kind) {
            9 -> owner.getFactory()
            7 -> owner.getFactory()
            5 -> owner.getFactory()
            3 -> owner.getFactory()
            1 -> owner.getFactory()
            else -> owner.getFactory()
        }
    override fun invoke(): Any =
        when (kind) {
            10 -> store()
            8 -> store()
            7 -> factory()
            6 -> store()
            5 -> factory()
            4 -> store()
            3 -> factory()
            2 -> store()
            1 -> factory()
            0 -> store()
            else -> factory()
        }
}
