package app.events.ui

import `as`.t0_2
import b2.j1_2
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import kudos.CreateKudosScreens

/**
 * variant 0 expects an os.n_2 handler and a List. Any other variant expects a CreateKudosActivity
 * and a w8.c0_2, and each is cast on every call.
 */
class ScreenLambda(
    val variant: Int,
    val handlerOrActivity: Any?,
    val itemsOrNavController: Any?
) : os.p_2 {

    override fun invoke(o1: Any?, o2: Any?, o3: Any?, o4: Any?): Any? {
        val unit = t0_2.a
        val empty: fl.e_2 = d2.m_2.e
        when (variant) {
            0 -> {
                o1 as androidx.compose.foundation.lazy.a_2
                val index = (o2 as Number).toInt()
                val composer = o3 as d2.n_2
                var changed = (o4 as Number).toInt()
                // When bits 0x30 are clear, the index is checked and 32 or 16 is added. For
                // example, changed 0 with e(index) true becomes 32, which makes (changed and 0x70)
                // == 32 below true and rebuilds the click lambda.
                if ((changed and 0x30) == 0) {
                    changed = changed or (if ((composer as d2.r_2).e(index)) 32 else 16)
                }
                // Skips only when bits 0x80 and 0x10 are set and bit 0x01 is clear, for example
                // changed 144. A value such as 145 or 160 always renders.
                if ((changed and 0x91) == 144) {
                    val skipComposer = composer as d2.r_2
                    if (skipComposer.A()) {
                        skipComposer.P()
                        return unit
                    }
                }
                val modifier = p2.o_2.b
                val composerImpl = composer as d2.r_2
                composerImpl.V(-120388782)
                val onItemClick = handlerOrActivity as os.n_2
                val handlerChanged = composerImpl.g(onItemClick)
                val items = itemsOrNavController as List<*>
                // The index is part of the check because t_2 and both u_2 slots capture it, so
                // reused items must not keep an old position.
                val needsUpdate = ((changed and 0x70) == 32) or (handlerChanged or composerImpl.i(items))
                var onClick = composerImpl.K()
                if (needsUpdate || onClick === empty) {
                    onClick = t_2(onItemClick, items, index, 0)
                    composerImpl.f0(onClick)
                }
                val onClickAction = onClick as os.a_2
                composerImpl.r(false)
                j1_2.e(
                    androidx.compose.foundation.a_2.i(modifier, false, null, onClickAction, 7),
                    l2.h_2.b(-206509894, u_2(index, 0, items), composerImpl), null, false, null, null,
                    l2.h_2.b(-700805995, u_2(index, 1, items), composerImpl), composerImpl, 1572912, 60
                )
                return unit
            }
            else -> {
                // This branch reads only o3 and has no skip check, so it renders on every call.
                // The view model is fetched from the activity each time.
                val composer = o3 as d2.n_2
                val activity = handlerOrActivity as CreateKudosActivity
                val viewModel = activity.getViewModel()
                val composerImpl = composer as d2.r_2
                composerImpl.V(254667154)
                val activityChanged = composerImpl.i(activity)
                var onBack = composerImpl.K()
                if (activityChanged || onBack === empty) {
                    onBack = ce.h_2(activity, 1)
                    composerImpl.f0(onBack)
                }
                val onBackAction = onBack as os.a_2
                composerImpl.r(false)
                composerImpl.V(254668709)
                val navController = itemsOrNavController as w8.c0_2
                val navChanged = composerImpl.i(navController)
                var onSend = composerImpl.K()
                if (navChanged || onSend === empty) {
                    onSend = ce.k_2(navController, 0)
                    composerImpl.f0(onSend)
                }
                val onSendAction = onSend as os.a_2
                composerImpl.r(false)
                CreateKudosScreens.CreateKudosScreen(viewModel, onBackAction, onSendAction, composerImpl, 0)
                return unit
            }
        }
    }
}
