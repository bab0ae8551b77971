/*
 * Callback whose behaviour is chosen by opCode. With 0 it hands the incoming ShareData to
 * handleShareData along with the stored context. With any other code it treats the argument as a
 * ky.a_2 module and adds a singleton bean definition for the stored context. That bean is keyed by
 * Application::class when the context is an Application and by Context::class otherwise.
 */
package app.kudos.ui2

import android.app.Application
import android.content.Context
import share.ShareData
import viewutils.handleShareData

class KoinModuleInit(
    val context: Context,
    val opCode: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (opCode) {
            0 -> {
                // p1 must be a ShareData; null passes the nullable cast and then throws a
                // NullPointerException at !!.
                handleShareData(context, (p1 as ShareData?)!!)
            }
            else -> {
                // Any argument other than a ky.a_2 throws ClassCastException here.
                val module = p1 as ky.a_2
                // Registers the context as a singleton; an Application is additionally bound as Context.
                when (context) {
                    is Application -> {
                        val definition = ey.a_2(context, 0)
                        val qualifier = ny.a_2.d
                        val kind = hy.b_2.Singleton
                        val secondaryTypes = emptyList()
                        val beanDefinition = hy.a_2(qualifier, Application::class, definition, kind, secondaryTypes)
                        val factory = iy.d_2(beanDefinition)
                        // The factory is always added with module.a, and is additionally passed to
                        // module.b only while the module's a flag is true; the other branch
                        // repeats the same sequence.
                        module.a(factory)
                        if (module.a) {
                            module.b(factory)
                        }
                        gh.i_2.j(hy.c_2(module, factory), Context::class)
                    }
                    else -> {
                        val definition = ey.a_2(context, 1)
                        val qualifier = ny.a_2.d
                        val kind = hy.b_2.Singleton
                        val secondaryTypes = emptyList()
                        val beanDefinition = hy.a_2(qualifier, Context::class, definition, kind, secondaryTypes)
                        val factory = iy.d_2(beanDefinition)
                        module.a(factory)
                        if (module.a) {
                            module.b(factory)
                        }
                    }
                }
            }
        }
    }
}
