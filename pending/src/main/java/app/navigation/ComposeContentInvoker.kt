/*
 * Adapts a two-argument lambda into one call that passes every captured argument, plus the
 * received composer, to c_2.c and then returns Unit.
 */
package app.navigation

import app.homepage.FeedsType
import kotlin.jvm.internal.Lambda

class ComposeContentInvoker(
    val state: FeedsType,
    val onBack: (Any?) -> Any?,
    val modifier: p2.r_2,
    val navController: NavController,
    val transition: TransitionState,
    val content: (Any?, Any?, Any?) -> Any?,
    val changedFlags: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    // Re-invokes the content with the forced-change bit set in the changed flags.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as d2.n_2
        (p2 as Number).toInt()
        com.bumptech.glide.c_2.c(state, onBack, modifier, navController, transition, content, composer, d2.s_2.n(changedFlags or 1))
        return Unit
    }
}
